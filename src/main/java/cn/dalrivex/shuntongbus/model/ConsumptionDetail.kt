/*
 * Holds one consumption record decoded by Gson, with capitalized JSON keys mapped onto Kotlin
 * properties through SerializedName.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * orderId is the only property typed nullable, and it defaults to null.
 */
data class ConsumptionDetail(
    @SerializedName("Describe") val describe: String,
    @SerializedName("DetailId") val detailId: Int,
    @SerializedName("OrderType")val orderType:Int,
    @SerializedName("UserId") val userId: Int,
    @SerializedName("Amount") val amount: Double,
    @SerializedName("CreatedAt") val createdAt: Date,
    @SerializedName("OrderId") val orderId: String?=null,
    @SerializedName("UpdatedAt") val updatedAt: Date
)
