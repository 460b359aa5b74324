/*
 * Carries one outgoing message's text, with images left null unless assigned.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class RequestReportMessage(
    @SerializedName("ReportContent")
    val reportContent: String,
    @SerializedName("Images")
    var images: String? = null
)
