/*
 * Describes one lost-item post decoded from JSON, with title, content and contact text plus
 * creation and update timestamps.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class LostItem(
    @SerializedName("LostItemId") val lostItemId: Int,
    @SerializedName("Title") val title: String,
    @SerializedName("Content") val content: String,
    @SerializedName("Contact") val contact: String,
    @SerializedName("CreatedAt") val createdAt: Date,
    @SerializedName("UpdatedAt") val updatedAt: Date
)
