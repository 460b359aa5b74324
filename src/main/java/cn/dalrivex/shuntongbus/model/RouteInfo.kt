package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

// 路线信息数据类
data class RouteInfo(
    @SerializedName("RouteName") val routeName: String,
    @SerializedName("RouteId") val routeId: Int,
    @SerializedName("BusinessType") var businessType: Int,
    @SerializedName("BusinessTypeName") val businessTypeName: String,
    @SerializedName("StartTime") val startTime: String,
    @SerializedName("EndTime") val endTime: String,
    @SerializedName("StartStation") val startStation: String,
    @SerializedName("FinalStation") val finalStation: String,
    @SerializedName("Price") val price: Double,
    @SerializedName("PriceSection") val priceSection: String,
    @SerializedName("NextTime") var nextTime: String?,
    @SerializedName("SiteInfos") var sitePositions: List<SiteInfo>?,
    @SerializedName("RoutePath") val routePath: List<RoutePath>?,
    @SerializedName("Schedules") val schedules: List<String>
)
