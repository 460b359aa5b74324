/*
 * Holds one route's detail as Gson maps it from JSON keys such as "MainPic" and "Site", and
 * carries it between Android components through a hand-written Parcelable. writeToParcel writes
 * each field in a fixed order. Each list is written as a count followed by its elements, each
 * written by the nested type's own writeToParcel. CREATOR reads the values back in exactly that
 * order, so any field that is added or moved must change both methods at the same position.
 * Otherwise every later read is shifted.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TravelDetail(
    @SerializedName(value = "MainPic") val mainPic: String,
    @SerializedName(value = "Price") val price: String,
    @SerializedName(value = "PriceDis") val priceDis: String,
    @SerializedName(value = "RouteDistance") val routeDistance: Double,
    @SerializedName(value = "RouteIntroduce") val routeIntroduce: String?,
    @SerializedName(value = "RouteName") val routeName: String,
    @SerializedName(value = "RouteTime") val routeTime: Int,
    @SerializedName(value = "RouteType") val routeType: Int,
    @SerializedName(value = "Site") val site: List<Site>,
    @SerializedName(value = "Time") val time: List<STime>,
    @SerializedName(value = "MapId") val mapId: Int,
    @SerializedName(value = "Type") val type: Int
):Parcelable{
    data class Site(
        @SerializedName(value = "SiteCode") val siteCode: Int,
        @SerializedName(value = "SiteName") val siteName: String,
        @SerializedName(value = "SiteType") val siteType: Int,
        @SerializedName(value = "Lng") val lng: String?,
        @SerializedName(value = "Lat") val lat: String?
    ): Parcelable {

        /**
         * The write order here must match the read order in createFromParcel below. lng and lat
         * may be null and are written as null strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(siteCode)
            parcel.writeString(siteName)
            parcel.writeInt(siteType)
            parcel.writeString(lng)
            parcel.writeString(lat)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Site> {
                // Reads the values back in the order they were written. siteName is asserted
                // non-null with !!, so a parcel that carries null there throws
                // NullPointerException.
                override fun createFromParcel(parcel: Parcel): Site {
                    return Site(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Site?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class STime(
        @SerializedName(value = "StartTime") val startTime: String
    ): Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(startTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<STime> {
                override fun createFromParcel(parcel: Parcel): STime {
                    return STime(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<STime?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The nested records are written inline with no type marker. For two sites and one time the
     * parcel holds 2, then two Site records, then 1, then one STime record.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mainPic)
        parcel.writeString(price)
        parcel.writeString(priceDis)
        parcel.writeDouble(routeDistance)
        parcel.writeString(routeIntroduce)
        parcel.writeString(routeName)
        parcel.writeInt(routeTime)
        parcel.writeInt(routeType)
        // The size prefix is the only way createFromParcel knows how many Site records to read
        // before the STime count begins.
        parcel.writeInt(site.size)
        site.forEach { it.writeToParcel(parcel,flags) }
        parcel.writeInt(time.size)
        time.forEach { it.writeToParcel(parcel,flags) }
        parcel.writeInt(mapId)
        parcel.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelDetail> {
            override fun createFromParcel(parcel: Parcel): TravelDetail {
                val mainPic = parcel.readString()
                val price = parcel.readString()
                val priceDis = parcel.readString()
                val routeDistance = parcel.readDouble()
                val routeIntroduce = parcel.readString()
                val routeName = parcel.readString()
                val routeTime = parcel.readInt()
                val routeType = parcel.readInt()
                val site = mutableListOf<Site>()
                // The range end is read once, before the loop starts, so the count is consumed
                // before the first Site. A count of 0 gives an empty list and reads nothing more.
                for (i in 0 until parcel.readInt()){
                    site.add(Site.CREATOR.createFromParcel(parcel))
                }
                val time = mutableListOf<STime>()
                for (i in 0 until parcel.readInt()){
                    time.add(STime.CREATOR.createFromParcel(parcel))
                }
                // mapId and type come after both lists, so a mismatch in any element's layout
                // shifts these reads and yields wrong values without any error.
                val mapId = parcel.readInt()
                val type = parcel.readInt()
                // The strings that are read as nullable are asserted here. Only routeIntroduce may
                // stay null, matching its nullable constructor parameter.
                return TravelDetail(
                    mainPic!!,
                    price!!,
                    priceDis!!,
                    routeDistance,
                    routeIntroduce,
                    routeName!!,
                    routeTime,
                    routeType,
                    site,
                    time,
                    mapId,
                    type
                )
            }

            override fun newArray(size: Int): Array<TravelDetail?> {
                return arrayOfNulls(size)
            }

        }
    }
}
