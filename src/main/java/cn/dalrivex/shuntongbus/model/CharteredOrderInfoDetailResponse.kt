package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Maps one chartered order detail. Each property is bound by its @SerializedName name, so renaming a
 * property keeps the mapping, while editing a key string binds it to a different field. Only the
 * Actual* values and DuePrice are nullable and need null checks. The actual start and end are
 * Date, but planned dates and validity dates stay raw strings, so comparing plan with actual needs
 * parsing first. DriverFee is a flag, not an amount.
 */
data class CharteredOrderInfoDetailResponse(
    @SerializedName("ActualCharteredEndDate")
    val actualCharteredEndDate: Date?,
    @SerializedName("ActualCharteredStartDate")
    val actualCharteredStartDate: Date?,
    @SerializedName("ActualDistance")
    val actualDistance: Double?,
    @SerializedName("ActualEndPosition")
    val actualEndPosition: String?,
    @SerializedName("ActualPrice")
    val actualPrice: Double?,
    @SerializedName("ActualStartPosition")
    val actualStartPosition: String?,
    @SerializedName("AnnualInspectValidDate")
    val annualInspectValidDate: String,
    @SerializedName("Birthday")
    val birthday: String,
    @SerializedName("BusBrand")
    val busBrand: String,
    @SerializedName("BusImage")
    val busImage: String,
    @SerializedName("BusPlate")
    val busPlate: String,
    @SerializedName("BusType")
    val busType: String,
    @SerializedName("BuyBusDate")
    val buyBusDate: String,
    @SerializedName("CharteredBusModel")
    val charteredBusModel: String,
    @SerializedName("CharteredBusUse")
    val charteredBusUse: String,
    @SerializedName("ContractorLiabilityInsuranceValidDate")
    val contractorLiabilityInsuranceValidDate: String,
    @SerializedName("DriverFee")
    val driverFee: Boolean,
    @SerializedName("DriverId")
    val driverId: String,
    @SerializedName("DriverName")
    val driverName: String,
    @SerializedName("DrivingExperience")
    val drivingExperience: String,
    @SerializedName("DrivingPermitValidDate")
    val drivingPermitValidDate: String,
    @SerializedName("DuePrice")
    val duePrice: Double?,
    @SerializedName("FeeLists")
    val feeLists: List<FeeLists>,
    @SerializedName("IDCard")
    val iDCard: String,
    @SerializedName("LevelType")
    val levelType: String,
    @SerializedName("OrderEstimateMoney")
    val orderEstimateMoney: Double,
    @SerializedName("OrderFrontMoney")
    val orderFrontMoney: Double,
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
    @SerializedName("Phone")
    val phone: String,
    @SerializedName("PlanCharteredEndDate")
    val planCharteredEndDate: String,
    @SerializedName("PlanCharteredStartDate")
    val planCharteredStartDate: String,
    @SerializedName("PlanDistance")
    val planDistance: Double,
    @SerializedName("PlanEndPosition")
    val planEndPosition: String,
    @SerializedName("PlanStartPosition")
    val planStartPosition: String,
    @SerializedName("Seats")
    val seats: String,
    @SerializedName("Sex")
    val sex: String,
    @SerializedName("UserName")
    val userName: String,
    @SerializedName("UserPhone")
    val userPhone: String
)
