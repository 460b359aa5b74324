/*
 * Gson model for a list of transport routes. The outer object holds the "data" array, and each
 * element describes one route: its price, distance, travel time, start and end sites, and
 * departure times. The nested classes match the JSON nesting, and each SerializedName ties a
 * property to its capitalized JSON key.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

data class TransportLines(
    @SerializedName("data")
    val data: List<Data>
) {

    data class Data(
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
        @SerializedName("Single")
        val single: String,
        @SerializedName("STime")
        val sTime: List<STime>,
        @SerializedName("SiteEndName")
        val siteEndName: String,
        @SerializedName("SiteStartName")
        val siteStartName: String
    ) {
        /**
         * Each departure time arrives as an object with one StartTime string, so sTime holds one
         * of these wrappers per time.
         */
        data class STime(
            @SerializedName("StartTime")
            val startTime: String
        )
    }
}
