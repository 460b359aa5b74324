package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * The total is kept separately; nothing here checks it against fee prices.
 */
data class PlanFeeInfo(
    @c_2("FeeList")
    val feeList: List<Fee>,
    @c_2("PlanAllPrice")
    val planAllPrice: Double
) {
    data class Fee(
        @c_2("ItemName")
        val itemName: String,
        @c_2("Price")
        val price: Double
    )
}
