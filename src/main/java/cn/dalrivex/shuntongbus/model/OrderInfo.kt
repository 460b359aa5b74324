package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * 订单基本信息
 */
data class OrderInfo(
    @SerializedName("Amount")
    val amount: Double,
    @SerializedName("CreatedAt")
    val createdAt: Date,
    @SerializedName("OrderId")
    val orderId: Long,
    @SerializedName("OrderStatus")
    val orderStatus: Int,
    @SerializedName("OrderType")
    val orderType: Int,
    @SerializedName("PaidTime")
    val paidTime: Date?,
    @SerializedName("PayMethod")
    val payMethod: Int,
    @SerializedName("Title")
    val title: String,
    @SerializedName("UserId")
    val userId: Int
)
