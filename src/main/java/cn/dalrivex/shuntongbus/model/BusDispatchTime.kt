/*
 * Pairs a route id and business type with a time kept as an unparsed String.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

@Suppress("PropertyName")
data class BusDispatchTime(
    @SerializedName("RouteId")
    val routeId: Int,
    @SerializedName("BusinessType")
    val businessType: Int,
    @SerializedName("Time")
    val time: String,
)
