package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as c_2

data class TransportScheduleAndSite(
    @c_2("Id")
    val id: Int,
    @c_2("MainPic")
    val mainPic: String,
    @c_2("Price")
    val price: String,
    @c_2("PriceDis")
    val priceDis: String,
    @c_2("RouteDistance")
    val routeDistance: Double,
    @c_2("RouteName")
    val routeName: String,
    @c_2("RouteTime")
    val routeTime: Int,
    @c_2("RouteType")
    val routeType: String,
    @c_2("STime")
    val sTime: List<STime>,
    @c_2("Single")
    val single: String,
    @c_2("Site")
    val site: List<Site>,
    @c_2("SiteEndName")
    val siteEndName: String,
    @c_2("SiteStartName")
    val siteStartName: String,
    @c_2("MapId")
    val mapId: Int,
    @c_2("Type")
    val type: Int
) : Parcelable {
    data class STime(
        @c_2("StartTime")
        val startTime: String,
        @c_2("TimeId")
        val timeId: Int
    ): Parcelable {
        companion object CREATOR : Parcelable.Creator<STime> {
            override fun createFromParcel(parcel: Parcel): STime {
                // The reads match the write order of startTime, then timeId.
                return STime(
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<STime?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(this.startTime)
            out.writeInt(this.timeId)
        }
    }

    data class Site(
        @c_2("Price")
        val price: Double,
        @c_2("SiteCode")
        val siteCode: Int,
        @c_2("SiteId")
        val siteId: Int,
        @c_2("SiteName")
        val siteName: String,
        @c_2("SiteType")
        val siteType: Int,
        @c_2("Lng")
        val lng:String,
        @c_2("Lat")
        val lat:String
    ) : Parcelable {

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

        companion object CREATOR : Parcelable.Creator<Site> {
            override fun createFromParcel(parcel: Parcel): Site {
                // The read order mirrors writeToParcel: price, siteCode, siteId, siteName,
                // siteType, lng, then lat.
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
            // Arguments follow the constructor order, which matches writeToParcel. Each
            // readString()!! throws if a null string was written.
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
                    // This reads the count written just before the STime elements. It must be
                    // consumed before the elements themselves.
                    val timeSize = parcel.readInt()
                    for(i in 0 until timeSize)
                        this.add(STime.CREATOR.createFromParcel(parcel))
                },
                parcel.readString()!!,
                ArrayList<Site>().apply {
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

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in this exact sequence, and createFromParcel reads them back by position.
     * Adding, removing or reordering a field here without doing the same there shifts every later
     * read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.id)
        out.writeString(this.mainPic)
        out.writeString(this.price)
        out.writeString(this.priceDis)
        out.writeDouble(this.routeDistance)
        out.writeString(this.routeName)
        out.writeInt(this.routeTime)
        out.writeString(this.routeType)
        // Each list is written as its size followed by that many elements, so the reader knows
        // where the list ends. An empty list writes just 0 and reads back as an empty list.
        out.writeInt(this.sTime.size)
        for(sTime in this.sTime) {
            // Each nested element is written straight into the same parcel with no length prefix
            // of its own, so the parent relies on the sizes of the nested writes and reads lining
            // up.
            sTime.writeToParcel(out, flags)
        }
        out.writeString(this.single)
        out.writeInt(this.site.size)
        for(site in this.site) {
            site.writeToParcel(out, flags)
        }
        out.writeString(this.siteEndName)
        out.writeString(this.siteStartName)
        out.writeInt(this.mapId)
        out.writeInt(this.type)
    }
}
