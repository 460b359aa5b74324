/*
 * Request body with an amount and an integer pay method, serialized by Gson under capitalized
 * keys.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class AddCreditRequest(
    @SerializedName("Amount")
    val amount: Double,
    @SerializedName("PayMethod")
    val payMethod: Int
)
