package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * 订单费用信息
 */
data class OrderFeeData(
    @SerializedName("ItemName")
    val itemName: String,
    @SerializedName("Price")
    val price: Double
)
