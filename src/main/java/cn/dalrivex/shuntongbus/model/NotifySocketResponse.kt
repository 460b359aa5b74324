package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * @Description: socket响应
 */
data class NotifySocketResponse(
    @SerializedName("Type")
    val type: Int, // 消息类型
    @SerializedName("Data")
    val data: String // 接收消息
)
