package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2

// 路线信息数据类
data class RouteInfo(
    @c_2("RouteName") val routeName: String,
    @c_2("RouteId") val routeId: Int,
    @c_2("BusinessType") var businessType: Int,
    @c_2("BusinessTypeName") val businessTypeName: String,
    @c_2("StartTime") val startTime: String,
    @c_2("EndTime") val endTime: String,
    @c_2("StartStation") val startStation: String,
    @c_2("FinalStation") val finalStation: String,
    @c_2("Price") val price: Double,
    @c_2("PriceSection") val priceSection: String,
    @c_2("NextTime") var nextTime: String?,
    @c_2("SiteInfos") var sitePositions: List<SiteInfo>?,
    @c_2("RoutePath") val routePath: List<RoutePath>?,
    @c_2("Schedules") val schedules: List<String>
)
