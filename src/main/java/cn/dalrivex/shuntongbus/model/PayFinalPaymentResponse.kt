package cn.dalrivex.shuntongbus.model

/**
 * 尾款支付响应
 */
data class PayFinalPaymentResponse(
    val code: Int?,
    val msg:String?,
    val content: String?
)
