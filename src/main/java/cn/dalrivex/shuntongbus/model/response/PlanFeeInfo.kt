/*
 * Gson reads an itemized fee list and a separate PlanAllPrice total, and nothing here checks that
 * the total equals the items' sum.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class PlanFeeInfo(
    @SerializedName("FeeList")
    val feeList: List<Fee>,
    @SerializedName("PlanAllPrice")
    val planAllPrice: Double
) {
    data class Fee(
        @SerializedName("ItemName")
        val itemName: String,
        @SerializedName("Price")
        val price: Double
    )
}
