/*
 * Gson model pairing a message Id with its Title from JSON.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TravelMsg(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Title")
    val title: String
)
