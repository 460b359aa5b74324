package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

// 站点数据数据类
data class SiteData(@SerializedName("Data") val data: List<SiteInfo>)
