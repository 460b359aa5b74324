package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * birthday, buyBusDate and sex are plain strings here, unlike UserInfo, where sex is an Int and
 * timestamps are Date.
 */
data class BusDetail(
    @c_2("Birthday") val birthday: String,
    @c_2("BusBrand") val busBrand: String,
    @c_2("BusId") val busId: Int,
    @c_2("BusImages") val busImages: List<BusImage>,
    @c_2("BusInsurance") val busInsurance: String,
    @c_2("BusIntroduction") val busIntroduction: String,
    @c_2("BusMainImage") val busMainImage: String,
    @c_2("BusPlate") val busPlate: String,
    @c_2("BuyBusDate") val buyBusDate: String,
    @c_2("DriverAvatar") val driverAvatar: String,
    @c_2("DriverId") val driverId: Int,
    @c_2("DriverName") val driverName: String,
    @c_2("DriverRank") val driverRank: Int,
    @c_2("DrivingExperience") val drivingExperience: Int,
    @c_2("LevelType") val levelType: String,
    @c_2("NewOldDegree") val newOldDegree: String,
    @c_2("Phone") val phone: String,
    @c_2("Remark") val remark: String,
    @c_2("SaveDistance") val saveDistance: Int,
    @c_2("Seats") val seats: Int,
    @c_2("Sex") val sex: String,
    @c_2("TsTel") val tsTel: String
) {
    /**
     * One entry of busImages, separate from busMainImage, which is a single string.
     */
    data class BusImage(
        @c_2("BusImageUrl") val busImageUrl: String,
        @c_2("Type") val type: Int
    )
}
