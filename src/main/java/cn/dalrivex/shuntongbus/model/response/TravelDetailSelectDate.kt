/*
 * Gson model for a route offered for date selection, with price, distance, start and end site
 * names and two lists of times. It is not Parcelable. routeType is a String here, and the nested
 * STime and PbTime are separate types that share one StartTime field.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TravelDetailSelectDate(
    @SerializedName("Id") val id: Int,
    @SerializedName("MainPic") val mainPic: String,
    @SerializedName("Price") val price: String,
    @SerializedName("PriceDis") val priceDis: String,
    @SerializedName("RouteDistance") val routeDistance: Double,
    @SerializedName("RouteName") val routeName: String,
    @SerializedName("RouteTime") val routeTime: Int,
    @SerializedName("RouteType") val routeType: String,
    @SerializedName("STime") val sTime: List<STime>,//可预约上车时间段
    @SerializedName("PbTime") val pbTime: List<PbTime>,//车辆到达时间
    @SerializedName("Single") val single: String,
    @SerializedName("SiteEndName") val siteEndName: String,
    @SerializedName("SiteStartName") val siteStartName: String
){
    data class STime(
        @SerializedName("StartTime") val startTime: String
    )

    data class PbTime(
        @SerializedName("StartTime") val startTime: String
    )
}
