/*
 * Gson fills this from JSON whose OrderData key holds a list of orders, and each @SerializedName
 * maps a capitalized JSON key onto one Kotlin property of an order.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

data class OrderInfos(
    @SerializedName("OrderData")
    val orderData: List<OrderData>
) {
    /**
     * One order entry. Gson parses the two Date fields with the date format its Gson instance
     * uses. Because Gson sets fields by reflection, a missing key can leave a non-null property
     * null.
     */
    data class OrderData(
        @SerializedName("BusCount")
        val busCount: Int,
        @SerializedName("BusModel")
        val busModel: String,
        @SerializedName("OrderId")
        val orderId: Int,
        @SerializedName("OrderNumber")
        val orderNumber: String,
        @SerializedName("OrderStatus")
        val orderStatus: String,
        @SerializedName("PassengerCount")
        val passengerCount: Int,
        @SerializedName("PlanCharteredEndDate")
        val planCharteredEndDate: Date,
        @SerializedName("PlanCharteredStartDate")
        val planCharteredStartDate: Date,
        @SerializedName("PlanDistance")
        val planDistance: Double,
        @SerializedName("PlanDurationTime")
        val planDurationTime: String,
        @SerializedName("PlanEndPosition")
        val planEndPosition: String,
        @SerializedName("PlanStartPosition")
        val planStartPosition: String,
        @SerializedName("Remark")
        val remark: String
    )
}
