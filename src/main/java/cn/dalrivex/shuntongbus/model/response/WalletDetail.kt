/*
 * The wallet's two balances as parsed from JSON, the cash amount and the coupon amount, each a
 * Double.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class WalletDetail(
    @SerializedName("RealMoney") val realMoney: Double,     // 现金余额
    @SerializedName("VirtuMoney") val virtuMoney: Double    // 优惠券余额
)
