/*
 * One consume record read by Gson from capitalized JSON keys; orderId is the only
 * declared-nullable field, and Time must match the Gson instance's Date format.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

import java.util.Date

@Suppress("PropertyName")
data class BusConsume(
    @SerializedName("Title")
    val title: String,
    @SerializedName("Success")
    val success: Boolean,
    @SerializedName("Price")
    val price: Double,
    @SerializedName("OrderId")
    val orderId: Long?,
    @SerializedName("OrderType")
    val orderType: String,
    @SerializedName("FailReason")
    val failReason: String,
    @SerializedName("Time")
    val time: Date
)
