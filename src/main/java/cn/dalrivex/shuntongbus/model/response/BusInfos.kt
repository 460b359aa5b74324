package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * The MutableList lets callers add or remove BusInfo entries after construction.
 */
data class BusInfos(
    @c_2("List")
    val list: MutableList<BusInfo>
) {
    /**
     * Every property is non-null with no default, so each must be supplied.
     */
    data class BusInfo(
        @c_2("BusBrand")
        val busBrand: String,
        @c_2("BusId")
        val busId: Int,
        @c_2("BusImage")
        val busImage: String,
        @c_2("BusIntroduction")
        val busIntroduction: String,
        @c_2("BusPlate")
        val busPlate: String,
        @c_2("DriverId")
        val driverId: Int,
        @c_2("DriverName")
        val driverName: String,
        @c_2("DriverRank")
        val driverRank: Int,
        @c_2("DrivingExperience")
        val drivingExperience: Int,
        @c_2("LevelType")
        val levelType: String,
        @c_2("NewOldDegree")
        val newOldDegree: String,
        @c_2("Remark")
        val remark: String,
        @c_2("SaveDistance")
        val saveDistance: Int,
        @c_2("Seats")
        val seats: Int
    )
}
