package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * Where an uploaded image can be fetched from.
 */
data class UploadResponse(
    @SerializedName("FileUrl")
    val fileUrl: String?
)
