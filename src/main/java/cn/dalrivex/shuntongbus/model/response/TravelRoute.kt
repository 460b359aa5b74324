/*
 * Gson model of a route: identifiers, endpoints, distance, duration, pricing and the departure
 * times from the STime array.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

/**
 * price and priceDis are strings here, unlike the Double price in TravelOrder.OrderInfo, so they
 * are not usable as numbers without parsing. sTime holds one TravelSTime per start time.
 */
data class TravelRoute(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("MainPic")
    val mainPic: String,
    @SerializedName("MapId")
    val mapId: Int,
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
    val sTime: List<TravelSTime>,
    @SerializedName("Single")
    val single: String,
    @SerializedName("SiteEndName")
    val siteEndName: String,
    @SerializedName("SiteStartName")
    val siteStartName: String,
    @SerializedName("Type")
    val type: Int
)
