/*
 * Holds a route summary for a selected date, filled by Gson from the JSON keys named in the
 * annotations. Unlike TransportLineDetail it is not Parcelable, carries an Id, and reads RouteType
 * as a String.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

/**
 * @Description  按日期选择的线路详情
 *
 */

data class TransportLineDetailSelectDate(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("MainPic")
    val mainPic: String,
    @SerializedName("Price")
    val price: String,
    @SerializedName("PriceDis")
    val priceDis: String,
    @SerializedName("RouteDistance")
    val routeDistance: Double,
    @SerializedName("RouteName")
    val routeName: String,
    @SerializedName("RouteTime")
    val routeTime: Int,
    @SerializedName("RouteType")
    val routeType: String,
    @SerializedName("STime")
    val sTime: List<STime>,
    @SerializedName("Single")
    val single: String,
    @SerializedName("SiteEndName")
    val siteEndName: String,
    @SerializedName("SiteStartName")
    val siteStartName: String
) {
    /**
     * This type is separate from TransportLineDetail.STime, even though both map StartTime, so
     * values of one cannot be assigned to the other.
     */
    data class STime(
        @SerializedName("StartTime")
        val startTime: String
    )
}
