/*
 * Holds a route's details, filled by Gson from the JSON keys named in the annotations, and carries
 * them through an Android Parcel. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in exactly that order, so any change to one must be mirrored in the
 * other. The Site and STime lists are each written as a count followed by every element's own
 * writeToParcel output. Their CREATORs read the elements back. String reads marked with !! assume
 * a non-null value was written.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @Description  线路详情
 */
data class TransportLineDetail(
    @SerializedName("MainPic")
    val mainPic: String,
    @SerializedName("Price")
    val price: String,
    @SerializedName("PriceDis")
    val priceDis: String,
    @SerializedName("RouteDistance")
    val routeDistance: Double,
    @SerializedName("RouteIntroduce")
    val routeIntroduce: String?,
    @SerializedName("RouteName")
    val routeName: String,
    @SerializedName("RouteTime")
    val routeTime: Int,
    @SerializedName("RouteType")
    val routeType: Int,
    @SerializedName("Site")
    val site: List<Site>,
    @SerializedName("Time")
    val time: List<STime>,
    @SerializedName("MapId")
    val mapId: Int,
    @SerializedName("Type")
    val type: Int
) : Parcelable {
    /**
     * The reads follow writeToParcel's order. For two sites it reads the count 2, then calls
     * Site.CREATOR.createFromParcel twice on the same parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        // size first, then each element written without a presence flag
        List(parcel.readInt()) { Site.CREATOR.createFromParcel(parcel) },
        List(parcel.readInt()) { STime.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeString(mainPic)
            writeString(price)
            writeString(priceDis)
            writeDouble(routeDistance)
            // routeIntroduce is the only nullable field here. writeString accepts null, and the
            // constructor reads this slot without !!.
            writeString(routeIntroduce)
            writeString(routeName)
            writeInt(routeTime)
            writeInt(routeType)
            // The count must come before the elements, because the constructor's
            // List(parcel.readInt()) uses it to know how many elements to read. An empty list
            // writes 0 and no elements, and is read back as an empty list.
            writeInt(site.size)
            for (item in site) {
                // Inside with(parcel), this refers to the parcel, so each element writes into the
                // same parcel right after the count.
                item.writeToParcel(this, flags)
            }
            writeInt(time.size)
            for (item in time) {
                item.writeToParcel(this, flags)
            }
            writeInt(mapId)
            writeInt(type)
        }

    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR is what the Parcelable framework looks for when rebuilding the object.
     */
    companion object CREATOR : Parcelable.Creator<TransportLineDetail> {
        override fun createFromParcel(parcel: Parcel): TransportLineDetail {
            return TransportLineDetail(parcel)
        }

        override fun newArray(size: Int): Array<TransportLineDetail?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One stop on the route. Lng and Lat are nullable strings, and they are written and read
     * without !!.
     */
    data class Site(
        @SerializedName("SiteCode")
        val siteCode: Int,
        @SerializedName("SiteName")
        val siteName: String,
        @SerializedName("SiteType")
        val siteType: Int,
        @SerializedName("Lng")
        val lng: String?,
        @SerializedName("Lat")
        val lat: String?
    ) : Parcelable {
        /**
         * The field order here must match Site.writeToParcel: siteCode, siteName, siteType, lng,
         * lat.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel){
                writeInt(siteCode)
                writeString(siteName)
                writeInt(siteType)
                writeString(lng)
                writeString(lat)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Site> {
            override fun createFromParcel(parcel: Parcel): Site {
                return Site(parcel)
            }

            override fun newArray(size: Int): Array<Site?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One departure time kept as its raw StartTime string. It parcels as a single string.
     */
    data class STime(
        @SerializedName("StartTime")
        val startTime: String
    ) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString()!!) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(startTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<STime> {
            override fun createFromParcel(parcel: Parcel): STime {
                return STime(parcel)
            }

            override fun newArray(size: Int): Array<STime?> {
                return arrayOfNulls(size)
            }
        }
    }
}
