package cn.dalrivex.shuntongbus.model

/**
 * A picked place of a charter order.
 */
data class LocationInfo(
    val title: String?,
    val address: String?,
    val lat: Double,
    val lng: Double
)
