package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

/**
 * Holds the order list exactly as received.
 */
data class OrderInfos(
    @c_2("OrderData")
    val orderData: List<OrderData>
) {
    data class OrderData(
        @c_2("BusCount")
        val busCount: Int,
        @c_2("BusModel")
        val busModel: String,
        @c_2("OrderId")
        val orderId: Int,
        @c_2("OrderNumber")
        val orderNumber: String,
        @c_2("OrderStatus")
        val orderStatus: String,
        @c_2("PassengerCount")
        val passengerCount: Int,
        @c_2("PlanCharteredEndDate")
        val planCharteredEndDate: Date,
        @c_2("PlanCharteredStartDate")
        val planCharteredStartDate: Date,
        @c_2("PlanDistance")
        val planDistance: Double,
        @c_2("PlanDurationTime")
        val planDurationTime: String,
        @c_2("PlanEndPosition")
        val planEndPosition: String,
        @c_2("PlanStartPosition")
        val planStartPosition: String,
        @c_2("Remark")
        val remark: String
    )
}
