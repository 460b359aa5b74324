/*
 * Gson model of a notice: title, content and creation time.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * recommendIndex is the only nullable property, so callers must check it for null.
 */
data class TravelNotify(
    @SerializedName("Content")
    val content: String,
    @SerializedName("CreateAt")
    val createAt: Date,
    @SerializedName("RecommendIndex")
    val recommendIndex: Int?,
    @SerializedName("Title")
    val title: String
)
