package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * @Description  按日期选择的线路详情
 *
 */

data class TransportLineDetailSelectDate(
    @c_2("Id")
    val id: Int,
    @c_2("MainPic")
    val mainPic: String,
    @c_2("Price")
    val price: String,
    @c_2("PriceDis")
    val priceDis: String,
    @c_2("RouteDistance")
    val routeDistance: Double,
    @c_2("RouteName")
    val routeName: String,
    @c_2("RouteTime")
    val routeTime: Int,
    @c_2("RouteType")
    val routeType: String,
    @c_2("STime")
    val sTime: List<STime>,
    @c_2("Single")
    val single: String,
    @c_2("SiteEndName")
    val siteEndName: String,
    @c_2("SiteStartName")
    val siteStartName: String
) {
    /**
     * A separate type from TransportLineDetail.STime and not Parcelable, so neither can stand in
     * for the other.
     */
    data class STime(
        @c_2("StartTime")
        val startTime: String
    )
}
