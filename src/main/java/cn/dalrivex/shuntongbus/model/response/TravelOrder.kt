/*
 * Gson model of an order-list response, where one top-level List key wraps OrderInfo entries.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TravelOrder(
    @SerializedName("List")
    val list: List<OrderInfo>,
){
    /**
     * Each entry is one order: byBusTime stays a raw string, createTime is parsed by Gson into a
     * Date, and price is a Double.
     */
    data class OrderInfo(
        @SerializedName("ByBusTime")
        val byBusTime: String,
        @SerializedName("CreateTime")
        val createTime: Date,
        @SerializedName("Id")
        val id: Int,
        @SerializedName("OrderNumber")
        val orderNumber: String,
        @SerializedName("Price")
        val price: Double,
        @SerializedName("RouteId")
        val routeId: Int,
        @SerializedName("RouteName")
        val routeName: String,
        @SerializedName("Status")
        val status: String
    )
}
