package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2

// 站点数据数据类
data class SiteData(@c_2("Data") val data: List<SiteInfo>)
