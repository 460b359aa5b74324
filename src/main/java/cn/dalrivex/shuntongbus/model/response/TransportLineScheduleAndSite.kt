/*
 * Describes a route with its departure times and stops, filled by Gson from the JSON keys named in
 * @SerializedName and made Parcelable so it can be passed between Android components. The parcel
 * code is hand-written. The outer writeToParcel writes scalar fields in declaration order and
 * passes each STime and Site to its own writeToParcel. CREATOR.createFromParcel reads the same
 * sequence back through the nested CREATORs. A Parcel carries no field names, so any field added,
 * removed or reordered must change both sides in the same way.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TransportLineScheduleAndSite(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("MainPic")
    val mainPic: String,
    @SerializedName("Price")
    val price: String,
    @SerializedName("PriceDis")
    val priceDis: String,
    @SerializedName("RouteDistance")
    val routeDistance: Double,
    @SerializedName("RouteName")
    val routeName: String,
    @SerializedName("RouteTime")
    val routeTime: Int,
    @SerializedName("RouteType")
    val routeType: String,
    @SerializedName("STime")
    val sTime: List<STime>,
    @SerializedName("Single")
    val single: String,
    @SerializedName("Site")
    val site: List<Site>,
    @SerializedName("SiteEndName")
    val siteEndName: String,
    @SerializedName("SiteStartName")
    val siteStartName: String,
    @SerializedName("MapId")
    val mapId: Int,
    @SerializedName("Type")
    val type: Int
) : Parcelable {

    data class Site(
        @SerializedName("Price")
        val price: Double,
        @SerializedName("SiteCode")
        val siteCode: Int,
        @SerializedName("SiteId")
        val siteId: Int,
        @SerializedName("SiteName")
        val siteName: String,
        @SerializedName("SiteType")
        val siteType: Int,
        @SerializedName("Lng")
        val lng: String,
        @SerializedName("Lat")
        val lat: String
    ) : Parcelable {

        /**
         * The write order here is the exact read order in CREATOR.createFromParcel below: double,
         * int, int, string, int, string, string.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(price)
            parcel.writeInt(siteCode)
            parcel.writeInt(siteId)
            parcel.writeString(siteName)
            parcel.writeInt(siteType)
            parcel.writeString(lng)
            parcel.writeString(lat)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Site> {
            override fun createFromParcel(parcel: Parcel): Site {
                // Arguments follow the constructor's positional order, which matches
                // writeToParcel. If a null string was written for siteName, lng or lat, the
                // matching readString()!! throws a NullPointerException.
                return Site(
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Site?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class STime(
        @SerializedName("StartTime")
        val startTime: String,
        @SerializedName("TimeId")
        val timeId: Int
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(startTime)
            parcel.writeInt(timeId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<STime> {
            override fun createFromParcel(parcel: Parcel): STime {
                // Reads startTime and then timeId, mirroring writeToParcel; a null startTime fails
                // at the !!.
                return STime(parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<STime?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(mainPic)
        parcel.writeString(price)
        parcel.writeString(priceDis)
        parcel.writeDouble(routeDistance)
        parcel.writeString(routeName)
        parcel.writeInt(routeTime)
        parcel.writeString(routeType)
        // Each list is written as a count followed by its elements. For example, two STime entries
        // give 2, time1, id1, time2, id2, which tells the reader how many to consume.
        parcel.writeInt(sTime.size)
        sTime.forEach { sTime ->
            sTime.writeToParcel(parcel, flags)
        }
        parcel.writeString(single)
        parcel.writeInt(site.size)
        // Sites come after the single string, so the reader must read single before it reads the
        // Site count.
        site.forEach { site ->
            site.writeToParcel(parcel, flags)
        }
        parcel.writeString(siteEndName)
        parcel.writeString(siteStartName)
        parcel.writeInt(mapId)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransportLineScheduleAndSite> {
        /**
         * Kotlin evaluates constructor arguments left to right, which keeps these sequential
         * parcel reads lined up with the fields written in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): TransportLineScheduleAndSite {
            return TransportLineScheduleAndSite(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                mutableListOf<STime>().apply {
                    // This count is the one written by writeInt(sTime.size). With a count of 0 the
                    // list stays empty and reading moves straight on to single.
                    repeat(parcel.readInt()) {
                        add(STime.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!,
                mutableListOf<Site>().apply {
                    // Sites use the same count-then-elements scheme; each Site.CREATOR call
                    // consumes exactly seven values.
                    repeat(parcel.readInt()) {
                        add(Site.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<TransportLineScheduleAndSite?> {
            return arrayOfNulls(size)
        }
    }
}
