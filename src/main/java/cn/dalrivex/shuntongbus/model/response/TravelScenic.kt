/*
 * Gson model pairing a scenic item's Id with its ImgUrl image address.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TravelScenic(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("ImgUrl")
    val imgUrl: String
)
