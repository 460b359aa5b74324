package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * reportConversationId defaults to -1 when not given, and reportMessages may be null.
 */
data class RequestReportConversation(
    @c_2("ReportMessages")
    val reportMessages: List<RequestReportMessage>?,
    @c_2("ReportTitle")
    val reportTitle: String,
    @c_2("ReportType")
    val reportType: String,
    @c_2("Platform")
    val platform: Int,
    @c_2("Version")
    val version: String,
    @c_2("ReportConversationId")
    val reportConversationId: Int = -1
)
