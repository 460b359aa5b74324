/*
 * Generic envelope for server replies carrying a status code, a message, a success flag and a
 * payload of type T.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class HttpResponse<T>(
    @SerializedName("code")var code:Int,
    @SerializedName("data")val data:T,
    @SerializedName("msg")var msg:String,
    @SerializedName("success")var success:Boolean
)
