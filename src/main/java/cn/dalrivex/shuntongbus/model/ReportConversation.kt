/*
 * Holds one report thread as Gson reads it from JSON, with its messages nested as ReportMessage
 * objects.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * isRead is the only var, and data-class equality and hashCode include it, so changing it alters
 * both.
 */
data class ReportConversation(
    @SerializedName("CreatedAt")
    val createdAt: Date,
    @SerializedName("ReportConversationId")
    val reportConversationId: Int,
    @SerializedName("ReportMessages")
    val reportMessages: List<ReportMessage>?,
    @SerializedName("ReportTitle")
    val reportTitle: String,
    @SerializedName("ReportType")
    val reportType: String,
    @SerializedName("UpdatedAt")
    val updatedAt: Date,
    @SerializedName("UserId")
    val userId: Int,
    @SerializedName("IsRead")
    var isRead: Boolean
)
