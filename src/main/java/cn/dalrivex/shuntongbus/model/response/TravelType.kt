/*
 * One trip type option: its icon URL, its display title and the numeric value that identifies it.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TravelType(
    @SerializedName("ImgUrl") val imgUrl: String,   // 图标URL
    @SerializedName("Title") val title: String,     // 行程类型名称
    @SerializedName("Value") val value: Int   // 行程类型值
)
