package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * @Description: 获取发布信息
 */
data class PublishInfo(
    @SerializedName("Content")
    val content: String,
    @SerializedName("CreatedAt")
    val createdAt: String,
    @SerializedName("FileName")
    val fileName: String,
    @SerializedName("FileSize")
    val fileSize: String,
    @SerializedName("PackageName")
    val packageName: String,
    @SerializedName("Path")
    val path: String,
    @SerializedName("VersionCode")
    val versionCode: Int,
    @SerializedName("VersionName")
    val versionName: String
)
