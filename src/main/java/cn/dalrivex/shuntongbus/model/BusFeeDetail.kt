/*
 * Holds total and front fees plus the ItemArr entries, read by Gson from capitalized keys.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

@Suppress("PropertyName")
data class BusFeeDetail(
    @SerializedName("AllFee")
    val allFee: Double,
    @SerializedName("FrontFee")
    val frontFee: Double,
    @SerializedName("ItemArr")
    val itemArr: List<ItemArr>
)
