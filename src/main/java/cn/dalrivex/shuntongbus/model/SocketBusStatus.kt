package cn.dalrivex.shuntongbus.model

/**
 * One bus-status frame of the bus socket; the JSON keys are the field names. lat and lng arrive
 * as GPS and are overwritten with map coordinates.
 */
data class SocketBusStatus(
    val carPlate: String,
    val terminalPhoneNo: String,
    var lat: Double,
    var lng: Double,
    val direction: Float,
    val routeId: Int,
    val businessType: Int,
    val siteSeq: Int,
    val siteType: Int,
    val siteState: Int,
    val deviceType: Int,
    val active: Boolean
)
