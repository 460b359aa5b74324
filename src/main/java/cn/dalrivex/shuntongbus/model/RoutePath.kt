package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

// 路线路径信息数据类
data class RoutePath(
        @SerializedName("Lat") val lat: Double,
        @SerializedName("Lng") val lng: Double
)
