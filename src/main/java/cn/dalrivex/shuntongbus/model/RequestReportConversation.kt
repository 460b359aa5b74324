/*
 * Builds an outgoing report thread for Gson to serialize, using the same PascalCase keys as the
 * response models.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * ReportConversationId falls back to -1 when no id is passed.
 */
data class RequestReportConversation(
    @SerializedName("ReportMessages")
    val reportMessages: List<RequestReportMessage>?,
    @SerializedName("ReportTitle")
    val reportTitle: String,
    @SerializedName("ReportType")
    val reportType: String,
    @SerializedName("Platform")
    val platform: Int,
    @SerializedName("Version")
    val version: String,
    @SerializedName("ReportConversationId")
    val reportConversationId: Int = -1
)
