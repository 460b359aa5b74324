/*
 * Holds a payment code and its expiry time, parsed from JSON, plus an optional image of the code.
 */
package cn.dalrivex.shuntongbus.model

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName
import java.util.Date

data class PaymentCode(
    @SerializedName("Code")
    val code: String,  // 付款码
    @SerializedName("ExpiredAt")
    val expiredAt: Date,  // 过期时间
    @Transient
    var bitmap: Bitmap?,  // 付款码图片
)
