package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * Only routeId and businessType carry @SerializedName, and siteSeq stays null until set.
 */
data class RequestBusStatus(
    @SerializedName("route_id")
    val routeId: Int,
    @SerializedName("business_type")
    val businessType: Int,
    val receiveType: Int,
    var siteSeq: Int? = null
)
