/*
 * Describes the JSON reply that lists chartered orders, for Gson; each SerializedName annotation
 * ties a Kotlin property to its JSON key.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * The top-level keys are lowercase, while the keys of each order use PascalCase. Every property
 * has a non-null Kotlin type and no default value.
 */
data class CharteredOrderListResponse(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("msg")
    val msg: String
) {
    /**
     * Each element of the data list is one order. The planned start date, end date and duration
     * arrive as strings, not parsed values. orderId is a Long, while userId is an Int.
     */
    data class Data(
        @SerializedName("IsBill")
        val isBill: Boolean,
        @SerializedName("LevelType")
        val levelType: Int,
        @SerializedName("OrderId")
        val orderId: Long,
        @SerializedName("OrderNumber")
        val orderNumber: String,
        @SerializedName("OrderStatus")
        val orderStatus: Int,
        @SerializedName("PassengerCount")
        val passengerCount: Int,
        @SerializedName("PayMethod")
        val payMethod: Int,
        @SerializedName("PlanCharteredEndDate")
        val planCharteredEndDate: String,
        @SerializedName("PlanCharteredStartDate")
        val planCharteredStartDate: String,
        @SerializedName("PlanDistance")
        val planDistance: Double,
        @SerializedName("PlanDurationTime")
        val planDurationTime: String,
        @SerializedName("PlanEndPosition")
        val planEndPosition: String,
        @SerializedName("PlanStartPosition")
        val planStartPosition: String,
        @SerializedName("Remark")
        val remark: String,
        @SerializedName("UserId")
        val userId: Int
    )
}
