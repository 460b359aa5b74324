/*
 * Represents one notice decoded from JSON, with a numeric id, a title, content and Date timestamps
 * for creation and update.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class NotifyInfo(
    @SerializedName("NotifyId") val notifyId: Int,
    @SerializedName("Title") val title: String,
    @SerializedName("Content") val content: String,
    @SerializedName("CreatedAt") val createdAt: Date,
    @SerializedName("UpdatedAt") val updatedAt: Date
)
