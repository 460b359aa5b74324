/*
 * The unread count the server sends under the JSON key UnReadCount, read by Gson.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class UnReadCountResponse(
    @SerializedName("UnReadCount")
    val unReadCount: Int
)
