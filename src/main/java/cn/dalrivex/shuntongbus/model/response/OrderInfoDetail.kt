/*
 * Holds the detail of one order, read by Gson from a JSON response. Each PascalCase key is mapped
 * to a camelCase property by @SerializedName, placed on the backing field because Gson reads and
 * writes fields. The order holds a list of buses, each with its own fee items, and a separate list
 * of order-level fee items.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The actual chartered dates are typed Date, so Gson parses them with its date handling, while the
 * planned dates stay String and keep the server's text unchanged. Gson fills fields by reflection,
 * so a key missing from the JSON can leave a non-null property null.
 */
data class OrderInfoDetail(
    @field:SerializedName("ActualCharteredEndDate")
    val actualCharteredEndDate: Date,
    @field:SerializedName("ActualCharteredStartDate")
    val actualCharteredStartDate: Date,
    @field:SerializedName("ActualDistance")
    val actualDistance: Double,
    @field:SerializedName("ActualEndPosition")
    val actualEndPosition: String,
    @field:SerializedName("ActualPrice")
    val actualPrice: Double,
    @field:SerializedName("ActualStartPosition")
    val actualStartPosition: String,
    @field:SerializedName("BusCount")
    val busCount: Int,
    @field:SerializedName("BusData")
    val busData: List<BusData>,
    @field:SerializedName("BusModel")
    val busModel: String,
    @field:SerializedName("CheckMoney")
    val checkMoney: Double,
    @field:SerializedName("DriverFee")
    val driverFee: String,
    @field:SerializedName("EstimateMoney")
    val estimateMoney: Double,
    @field:SerializedName("FeeData")
    val feeData: List<FeeData>,
    @field:SerializedName("OrderId")
    val orderId: Int,
    @field:SerializedName("OrderNumber")
    val orderNumber: String,
    @field:SerializedName("OrderStatus")
    val orderStatus: Int,
    @field:SerializedName("OrderStatusName")
    val orderStatusName: String,
    @field:SerializedName("PassengerCount")
    val passengerCount: Int,
    @field:SerializedName("PlanCharteredEndDate")
    val planCharteredEndDate: String,
    @field:SerializedName("PlanCharteredStartDate")
    val planCharteredStartDate: String,
    @field:SerializedName("PlanDistance")
    val planDistance: Double,
    @field:SerializedName("PlanEndPosition")
    val planEndPosition: String,
    @field:SerializedName("PlanStartPosition")
    val planStartPosition: String,
    @field:SerializedName("UserName")
    val userName: String,
    @field:SerializedName("UserPhone")
    val userPhone: String
) {
    // One bus on the order. Its busFee list holds fee items for this bus alone, kept apart from
    // the order-wide feeData list.
    data class BusData(
        @field:SerializedName("BusBrand")
        val busBrand: String,
        @field:SerializedName("BusFee")
        val busFee: List<BusFee>,
        @field:SerializedName("BusPlate")
        val busPlate: String,
        @field:SerializedName("DriverId")
        val driverId: Int,
        @field:SerializedName("DriverName")
        val driverName: String,
        @field:SerializedName("NewOldDegree")
        val newOldDegree: String,
        @field:SerializedName("Seats")
        val seats: Int
    ) {
        /**
         * A fee item for a single bus. It has the same keys as FeeData but is a distinct type, so
         * items from the two lists cannot be mixed without conversion.
         */
        data class BusFee(
            @field:SerializedName("ChargeModel")
            val chargeModel: Int,
            @field:SerializedName("ItemName")
            val itemName: String,
            @field:SerializedName("Price")
            val price: Double
        )
    }

    // An order-level fee item. Its fields match BusFee key for key, so a change to the fee item
    // shape must be made in both classes.
    data class FeeData(
        @field:SerializedName("ChargeModel")
        val chargeModel: Int,
        @field:SerializedName("ItemName")
        val itemName: String,
        @field:SerializedName("Price")
        val price: Double
    )
}
