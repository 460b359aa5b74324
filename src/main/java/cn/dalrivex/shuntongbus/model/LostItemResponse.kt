package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * One page of lost items, newest first.
 */
data class LostItemResponse(
    @SerializedName("Data")
    val data: List<LostItem>
)
