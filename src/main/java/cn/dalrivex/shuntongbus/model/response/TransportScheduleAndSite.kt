/*
 * Models a route response that Gson builds from JSON by the SerializedName keys, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel writes the scalar
 * fields in declaration order and puts each nested list's size before its entries.
 * CREATOR.createFromParcel reads everything back in exactly that sequence. The outer class calls
 * the nested STime and Site entries' own writeToParcel and CREATOR directly, so no type marker is
 * stored. Reads and writes must stay in lockstep: adding or moving a field on one side only shifts
 * every later value.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TransportScheduleAndSite(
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
    data class STime(
        @SerializedName("StartTime")
        val startTime: String,
        @SerializedName("TimeId")
        val timeId: Int
    ): Parcelable {
        /**
         * The read order must match writeToParcel below, a string and then an int; the !! expects
         * the string slot to be non-null, which writeToParcel ensures because startTime is a
         * non-null String.
         */
        companion object CREATOR : Parcelable.Creator<STime> {
            override fun createFromParcel(parcel: Parcel): STime {
                return STime(
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<STime?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns 0 because none of the fields is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(this.startTime)
            out.writeInt(this.timeId)
        }
    }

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
        val lng:String,
        @SerializedName("Lat")
        val lat:String
    ) : Parcelable {

        /**
         * This sequence is the contract with createFromParcel: a double, two ints, a string, an
         * int, then two strings.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(price)
            out.writeInt(siteCode)
            out.writeInt(siteId)
            out.writeString(siteName)
            out.writeInt(siteType)
            out.writeString(lng)
            out.writeString(lat)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Reads the seven values positionally into the constructor, so siteCode and siteId, both
         * ints, get swapped if the writer's order changes.
         */
        companion object CREATOR : Parcelable.Creator<Site> {
            override fun createFromParcel(parcel: Parcel): Site {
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


    companion object CREATOR : Parcelable.Creator<TransportScheduleAndSite> {
        override fun createFromParcel(parcel: Parcel): TransportScheduleAndSite {
            // The constructor arguments are positional, so each read pairs with a parameter only
            // by order; for example, the fifth read, readDouble, fills routeDistance, matching
            // writeDouble for that field in writeToParcel.
            return TransportScheduleAndSite(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                ArrayList<STime>().apply {
                    // Reads the count written before the entries; with 0 the loop does not run and
                    // the list stays empty. For a route with 2 times, this reads 2 and then
                    // consumes two string-int pairs before single is read.
                    val timeSize = parcel.readInt()
                    for(i in 0 until timeSize)
                        this.add(STime.CREATOR.createFromParcel(parcel))
                },
                parcel.readString()!!,
                ArrayList<Site>().apply {
                    // Like the time list, this count tells the loop how many seven-value Site
                    // records to consume before siteEndName.
                    val siteSize = parcel.readInt()
                    for(i in 0 until siteSize)
                        this.add(Site.CREATOR.createFromParcel(parcel))
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TransportScheduleAndSite?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because the class and its nested lists hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeString(this.mainPic)
        out.writeString(this.price)
        out.writeString(this.priceDis)
        out.writeDouble(this.routeDistance)
        out.writeString(this.routeName)
        out.writeInt(this.routeTime)
        out.writeString(this.routeType)
        // The size comes first because entries are written bare, and the reader has no other way
        // to know where the list ends.
        out.writeInt(this.sTime.size)
        for(sTime in this.sTime) {
            // Passes flags through to the nested writeToParcel, which writes its fields without
            // checking them.
            sTime.writeToParcel(out, flags)
        }
        out.writeString(this.single)
        out.writeInt(this.site.size)
        for(site in this.site) {
            site.writeToParcel(out, flags)
        }
        // siteEndName is written before siteStartName, and createFromParcel reads in the same
        // order, so the two names keep their places.
        out.writeString(this.siteEndName)
        out.writeString(this.siteStartName)
        out.writeInt(this.mapId)
        out.writeInt(this.type)
    }
}
