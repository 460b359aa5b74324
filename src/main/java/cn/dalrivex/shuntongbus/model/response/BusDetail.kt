/*
 * Describes one bus with its driver, insurance and images as Gson decodes it. Each property takes
 * its JSON key from @SerializedName. The nested type models each entry of the image list, so one
 * response fills both types together.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

/**
 * All properties are read-only and declared non-null. Sex is a String here, unlike UserInfo's Int,
 * and dates such as birthday and buyBusDate stay unparsed strings.
 */
data class BusDetail(
    @SerializedName("Birthday") val birthday: String,
    @SerializedName("BusBrand") val busBrand: String,
    @SerializedName("BusId") val busId: Int,
    @SerializedName("BusImages") val busImages: List<BusImage>,
    @SerializedName("BusInsurance") val busInsurance: String,
    @SerializedName("BusIntroduction") val busIntroduction: String,
    @SerializedName("BusMainImage") val busMainImage: String,
    @SerializedName("BusPlate") val busPlate: String,
    @SerializedName("BuyBusDate") val buyBusDate: String,
    @SerializedName("DriverAvatar") val driverAvatar: String,
    @SerializedName("DriverId") val driverId: Int,
    @SerializedName("DriverName") val driverName: String,
    @SerializedName("DriverRank") val driverRank: Int,
    @SerializedName("DrivingExperience") val drivingExperience: Int,
    @SerializedName("LevelType") val levelType: String,
    @SerializedName("NewOldDegree") val newOldDegree: String,
    @SerializedName("Phone") val phone: String,
    @SerializedName("Remark") val remark: String,
    @SerializedName("SaveDistance") val saveDistance: Int,
    @SerializedName("Seats") val seats: Int,
    @SerializedName("Sex") val sex: String,
    @SerializedName("TsTel") val tsTel: String
) {
    /**
     * One image of the bus: its URL, plus type kept as the raw integer sent in the JSON.
     */
    data class BusImage(
        @SerializedName("BusImageUrl") val busImageUrl: String,
        @SerializedName("Type") val type: Int
    )
}
