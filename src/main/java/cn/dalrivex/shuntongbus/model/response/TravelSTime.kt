/*
 * Gson model of one departure time from a route's STime array.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TravelSTime(
    @SerializedName("StartTime")
    val startTime: String
)
