/*
 * Holds a decoded bus listing. It is a JSON object whose "List" array becomes BusInfo entries, and
 * each entry maps its capitalized JSON keys onto Kotlin properties through SerializedName.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName

/**
 * The list is mutable, so entries can be added or removed after decoding. Renaming a property
 * leaves decoding unchanged as long as its SerializedName key stays the same.
 */
data class BusInfos(
    @SerializedName("List")
    val list: MutableList<BusInfo>
) {
    /**
     * Each field is a non-null String or Int, and each is matched to exactly one JSON key.
     */
    data class BusInfo(
        @SerializedName("BusBrand")
        val busBrand: String,
        @SerializedName("BusId")
        val busId: Int,
        @SerializedName("BusImage")
        val busImage: String,
        @SerializedName("BusIntroduction")
        val busIntroduction: String,
        @SerializedName("BusPlate")
        val busPlate: String,
        @SerializedName("DriverId")
        val driverId: Int,
        @SerializedName("DriverName")
        val driverName: String,
        @SerializedName("DriverRank")
        val driverRank: Int,
        @SerializedName("DrivingExperience")
        val drivingExperience: Int,
        @SerializedName("LevelType")
        val levelType: String,
        @SerializedName("NewOldDegree")
        val newOldDegree: String,
        @SerializedName("Remark")
        val remark: String,
        @SerializedName("SaveDistance")
        val saveDistance: Int,
        @SerializedName("Seats")
        val seats: Int
    )
}
