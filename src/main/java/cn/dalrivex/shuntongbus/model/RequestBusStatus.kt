package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only routeId and businessType carry c_2, and siteSeq stays null until set.
 */
data class RequestBusStatus(
    @c_2("route_id")
    val routeId: Int,
    @c_2("business_type")
    val businessType: Int,
    val receiveType: Int,
    var siteSeq: Int? = null
)
