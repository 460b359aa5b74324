package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2

// 路线路径信息数据类
data class RoutePath(
        @c_2("Lat") val lat: Double,
        @c_2("Lng") val lng: Double
)
