package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

/**
 * reportMessages may be null, and isRead is the only var, so it can change after construction.
 */
data class ReportConversation(
    @c_2("CreatedAt")
    val createdAt: Date,
    @c_2("ReportConversationId")
    val reportConversationId: Int,
    @c_2("ReportMessages")
    val reportMessages: List<ReportMessage>?,
    @c_2("ReportTitle")
    val reportTitle: String,
    @c_2("ReportType")
    val reportType: String,
    @c_2("UpdatedAt")
    val updatedAt: Date,
    @c_2("UserId")
    val userId: Int,
    @c_2("IsRead")
    var isRead: Boolean
)
