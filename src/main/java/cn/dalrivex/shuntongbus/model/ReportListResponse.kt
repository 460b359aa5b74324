package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * unReadCount is a separate value, not computed here from each item's isRead.
 */
data class ReportListResponse(
    @c_2("Data")
    val data: List<ReportConversation>,
    @c_2("UnReadCount")
    val unReadCount: Int
)
