/*
 * Wraps the list of report threads together with an unread count.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class ReportListResponse(
    @SerializedName("Data")
    val data: List<ReportConversation>,
    @SerializedName("UnReadCount")
    val unReadCount: Int
)
