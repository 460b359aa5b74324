package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

/**
 * Actual start and end dates are typed as Date while the planned ones stay String, so comparing
 * planned with actual times needs a parse first. Data class equality covers every field, including
 * the busData and feeData lists.
 */
data class OrderInfoDetail(
    @field:c_2("ActualCharteredEndDate")
    val actualCharteredEndDate: Date,
    @field:c_2("ActualCharteredStartDate")
    val actualCharteredStartDate: Date,
    @field:c_2("ActualDistance")
    val actualDistance: Double,
    @field:c_2("ActualEndPosition")
    val actualEndPosition: String,
    @field:c_2("ActualPrice")
    val actualPrice: Double,
    @field:c_2("ActualStartPosition")
    val actualStartPosition: String,
    @field:c_2("BusCount")
    val busCount: Int,
    @field:c_2("BusData")
    val busData: List<BusData>,
    @field:c_2("BusModel")
    val busModel: String,
    @field:c_2("CheckMoney")
    val checkMoney: Double,
    @field:c_2("DriverFee")
    val driverFee: String,
    @field:c_2("EstimateMoney")
    val estimateMoney: Double,
    @field:c_2("FeeData")
    val feeData: List<FeeData>,
    @field:c_2("OrderId")
    val orderId: Int,
    @field:c_2("OrderNumber")
    val orderNumber: String,
    @field:c_2("OrderStatus")
    val orderStatus: Int,
    @field:c_2("OrderStatusName")
    val orderStatusName: String,
    @field:c_2("PassengerCount")
    val passengerCount: Int,
    @field:c_2("PlanCharteredEndDate")
    val planCharteredEndDate: String,
    @field:c_2("PlanCharteredStartDate")
    val planCharteredStartDate: String,
    @field:c_2("PlanDistance")
    val planDistance: Double,
    @field:c_2("PlanEndPosition")
    val planEndPosition: String,
    @field:c_2("PlanStartPosition")
    val planStartPosition: String,
    @field:c_2("UserName")
    val userName: String,
    @field:c_2("UserPhone")
    val userPhone: String
) {
    // busCount on the outer class is a separate value; nothing here ties it to the size of the
    // busData list.
    data class BusData(
        @field:c_2("BusBrand")
        val busBrand: String,
        @field:c_2("BusFee")
        val busFee: List<BusFee>,
        @field:c_2("BusPlate")
        val busPlate: String,
        @field:c_2("DriverId")
        val driverId: Int,
        @field:c_2("DriverName")
        val driverName: String,
        @field:c_2("NewOldDegree")
        val newOldDegree: String,
        @field:c_2("Seats")
        val seats: Int
    ) {
        data class BusFee(
            @field:c_2("ChargeModel")
            val chargeModel: Int,
            @field:c_2("ItemName")
            val itemName: String,
            @field:c_2("Price")
            val price: Double
        )
    }

    // Same three fields as BusFee, but a distinct type, so one cannot be passed where the other is
    // expected.
    data class FeeData(
        @field:c_2("ChargeModel")
        val chargeModel: Int,
        @field:c_2("ItemName")
        val itemName: String,
        @field:c_2("Price")
        val price: Double
    )
}
