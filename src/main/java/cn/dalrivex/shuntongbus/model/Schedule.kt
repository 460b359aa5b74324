package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

// 时刻表数据类
data class Schedule(
        @SerializedName("BusinessType") val businessType: Int,
        @SerializedName("BusinessTypeName") val businessTypeName: String,
        @SerializedName("EndTime") val endTime: String,
        @SerializedName("FinalStation") val finalStation: String,
        @SerializedName("PriceSection") val priceSection: String,
        @SerializedName("RouteId") val routeId: Int,
        @SerializedName("RouteName") val routeName: String,
        @SerializedName("Schedules") val schedules: List<String>,
        @SerializedName("StartStation") val startStation: String,
        @SerializedName("StartTime") val startTime: String
)
