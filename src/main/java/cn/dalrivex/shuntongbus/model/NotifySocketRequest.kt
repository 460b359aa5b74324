package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * @Description: socket 发送数据格式
 */
data class NotifySocketRequest(
    @SerializedName("Type")
    val type: Int, // 消息类型
    @SerializedName("Data")
    val data: String // 发送消息
)
