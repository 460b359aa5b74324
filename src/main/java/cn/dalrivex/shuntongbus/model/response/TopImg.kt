/*
 * Gson pairs an image Id with its PicUrl string.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TopImg(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("PicUrl")
    val PicUrl: String
)
