package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

/**
 * images may be null and is held as one String rather than a list.
 */
data class ReportMessage(
    @c_2("CreatedAt")
    val createdAt: Date,
    @c_2("FromUser")
    val fromUser: Boolean,
    @c_2("Images")
    val images: String?,
    @c_2("Publisher")
    val publisher: String,
    @c_2("ReportContent")
    val reportContent: String,
    @c_2("ReportConversationId")
    val reportConversationId: Int,
    @c_2("ReportMessageId")
    val reportMessageId: Int
)
