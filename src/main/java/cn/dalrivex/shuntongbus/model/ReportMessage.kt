/*
 * Holds one message in a report thread, and reportConversationId ties it to its parent
 * ReportConversation.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * images is the only nullable field here, so read it with a null check.
 */
data class ReportMessage(
    @SerializedName("CreatedAt")
    val createdAt: Date,
    @SerializedName("FromUser")
    val fromUser: Boolean,
    @SerializedName("Images")
    val images: String?,
    @SerializedName("Publisher")
    val publisher: String,
    @SerializedName("ReportContent")
    val reportContent: String,
    @SerializedName("ReportConversationId")
    val reportConversationId: Int,
    @SerializedName("ReportMessageId")
    val reportMessageId: Int
)
