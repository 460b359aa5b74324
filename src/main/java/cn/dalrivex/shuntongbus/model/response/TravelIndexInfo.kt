/*
 * Holds a travel index response as five lists, each filled by Gson from the capitalized JSON key
 * named in its annotation.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TravelIndexInfo(
    @SerializedName("TopImg")
    val topImg: List<TopImg>,
    @SerializedName("Msg")
    val msg: List<TravelMsg>,
    @SerializedName("Route")
    val route: List<TravelRoute>,
    @SerializedName("Scenic")
    val scenic: List<TravelScenic>,
    @SerializedName("Type")
    val type: List<TravelType>
)
