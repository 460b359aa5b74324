/*
 * Gson shape for a plain reply: a success flag and a message.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class CommonResponse(
    @SerializedName("Success")
    val success: Boolean,
    @SerializedName("Message")
    val message: String
)
