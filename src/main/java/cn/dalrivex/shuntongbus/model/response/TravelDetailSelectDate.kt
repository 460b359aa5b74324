package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Unlike TravelDetail this is not Parcelable, routeType is a String rather than an Int, and its
 * STime is a separate type from TravelDetail.STime.
 */
data class TravelDetailSelectDate(
    @JsonName("Id") val id: Int,
    @JsonName("MainPic") val mainPic: String,
    @JsonName("Price") val price: String,
    @JsonName("PriceDis") val priceDis: String,
    @JsonName("RouteDistance") val routeDistance: Double,
    @JsonName("RouteName") val routeName: String,
    @JsonName("RouteTime") val routeTime: Int,
    @JsonName("RouteType") val routeType: String,
    @JsonName("STime") val sTime: List<STime>,//可预约上车时间段
    @JsonName("PbTime") val pbTime: List<PbTime>,//车辆到达时间
    @JsonName("Single") val single: String,
    @JsonName("SiteEndName") val siteEndName: String,
    @JsonName("SiteStartName") val siteStartName: String
){
    data class STime(
        @JsonName("StartTime") val startTime: String
    )

    data class PbTime(
        @JsonName("StartTime") val startTime: String
    )
}
