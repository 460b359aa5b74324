package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as JsonKey
import java.util.Date

/**
 * Maps one chartered order detail. Each property is bound by its JsonKey name, so renaming a
 * property keeps the mapping, while editing a key string binds it to a different field. Only the
 * Actual* values and DuePrice are nullable and need null checks. The actual start and end are
 * Date, but planned dates and validity dates stay raw strings, so comparing plan with actual needs
 * parsing first. DriverFee is a flag, not an amount.
 */
data class CharteredOrderInfoDetailResponse(
    @JsonKey("ActualCharteredEndDate")
    val actualCharteredEndDate: Date?,
    @JsonKey("ActualCharteredStartDate")
    val actualCharteredStartDate: Date?,
    @JsonKey("ActualDistance")
    val actualDistance: Double?,
    @JsonKey("ActualEndPosition")
    val actualEndPosition: String?,
    @JsonKey("ActualPrice")
    val actualPrice: Double?,
    @JsonKey("ActualStartPosition")
    val actualStartPosition: String?,
    @JsonKey("AnnualInspectValidDate")
    val annualInspectValidDate: String,
    @JsonKey("Birthday")
    val birthday: String,
    @JsonKey("BusBrand")
    val busBrand: String,
    @JsonKey("BusImage")
    val busImage: String,
    @JsonKey("BusPlate")
    val busPlate: String,
    @JsonKey("BusType")
    val busType: String,
    @JsonKey("BuyBusDate")
    val buyBusDate: String,
    @JsonKey("CharteredBusModel")
    val charteredBusModel: String,
    @JsonKey("CharteredBusUse")
    val charteredBusUse: String,
    @JsonKey("ContractorLiabilityInsuranceValidDate")
    val contractorLiabilityInsuranceValidDate: String,
    @JsonKey("DriverFee")
    val driverFee: Boolean,
    @JsonKey("DriverId")
    val driverId: String,
    @JsonKey("DriverName")
    val driverName: String,
    @JsonKey("DrivingExperience")
    val drivingExperience: String,
    @JsonKey("DrivingPermitValidDate")
    val drivingPermitValidDate: String,
    @JsonKey("DuePrice")
    val duePrice: Double?,
    @JsonKey("FeeLists")
    val feeLists: List<FeeLists>,
    @JsonKey("IDCard")
    val iDCard: String,
    @JsonKey("LevelType")
    val levelType: String,
    @JsonKey("OrderEstimateMoney")
    val orderEstimateMoney: Double,
    @JsonKey("OrderFrontMoney")
    val orderFrontMoney: Double,
    @JsonKey("OrderId")
    val orderId: Long,
    @JsonKey("OrderNumber")
    val orderNumber: String,
    @JsonKey("OrderStatus")
    val orderStatus: Int,
    @JsonKey("PassengerCount")
    val passengerCount: Int,
    @JsonKey("PayMethod")
    val payMethod: Int,
    @JsonKey("Phone")
    val phone: String,
    @JsonKey("PlanCharteredEndDate")
    val planCharteredEndDate: String,
    @JsonKey("PlanCharteredStartDate")
    val planCharteredStartDate: String,
    @JsonKey("PlanDistance")
    val planDistance: Double,
    @JsonKey("PlanEndPosition")
    val planEndPosition: String,
    @JsonKey("PlanStartPosition")
    val planStartPosition: String,
    @JsonKey("Seats")
    val seats: String,
    @JsonKey("Sex")
    val sex: String,
    @JsonKey("UserName")
    val userName: String,
    @JsonKey("UserPhone")
    val userPhone: String
)
