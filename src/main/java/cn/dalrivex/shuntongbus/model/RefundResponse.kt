package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * 退款响应
 */
data class RefundResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg:String
)
