/*
 * Decodes an order reply that holds a nullable message and a nullable list of fee entries.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class CreateOrderResponse(
    val msg: String?,
    @SerializedName("data") val dataList: List<OrderFeeData>?
)
