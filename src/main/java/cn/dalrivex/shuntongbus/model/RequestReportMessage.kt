package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * images defaults to null and is a var, so it can be set after creation.
 */
data class RequestReportMessage(
    @c_2("ReportContent")
    val reportContent: String,
    @c_2("Images")
    var images: String? = null
)
