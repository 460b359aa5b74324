package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * One page of notices, newest first.
 */
data class NotifyResponse(
    @SerializedName("Data")
    val data: List<NotifyInfo>
)
