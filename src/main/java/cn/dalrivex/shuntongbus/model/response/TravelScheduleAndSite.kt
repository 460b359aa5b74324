/*
 * Holds one route with its departure times and stops, as parsed from JSON through Gson's
 * SerializedName keys and passed between Android components as a Parcelable. The outer class and
 * the nested STime and Site classes each write their fields in a fixed order in writeToParcel and
 * read them back in that same order in their Parcel constructor. Both lists are stored inline as a
 * count followed by each item's fields. A change to any field's order or type must be made on the
 * writing and reading sides together.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TravelScheduleAndSite(
    @SerializedName("Id") val id: Int,
    @SerializedName("MainPic") val mainPic: String, // 行程主图
    @SerializedName("Price") val price: String, // 行程票价
    @SerializedName("PriceDis") val priceDis: String,   // 行程优惠票价
    @SerializedName("RouteDistance") val routeDistance: Double, // 行程距离
    @SerializedName("RouteName") val routeName: String, // 路线描述
    @SerializedName("RouteTime") val routeTime: Int, // 行程时间
    @SerializedName("RouteType") val routeType: String, // 行程类型描述
    @SerializedName("STime") val sTime: List<STime>,  // 班次列表
    @SerializedName("Single") val single: String,   // 起价
    @SerializedName("Site") val site: List<Site>,  // 站点列表
    @SerializedName("SiteEndName") val siteEndName: String,  // 终点站
    @SerializedName("SiteStartName") val siteStartName: String,  // 起点站
    @SerializedName("MapId") val mapId: Int, // 标线ID
    @SerializedName("Type") val type: Int // 行程类型
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each !! turns a null string
     * read back from the parcel into a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        // Count followed by the items, each written without a null marker
        parcel.readInt().let { size ->
            ArrayList<STime>(size).apply { repeat(size) { add(STime.createFromParcel(parcel)) } }
        },
        parcel.readString()!!,
        parcel.readInt().let { size ->
            ArrayList<Site>(size).apply { repeat(size) { add(Site.createFromParcel(parcel)) } }
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * Example: two departure times are written as the int 2 followed by two string-and-int pairs,
     * with no per-item null marker.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(mainPic)
        parcel.writeString(price)
        parcel.writeString(priceDis)
        parcel.writeDouble(routeDistance)
        parcel.writeString(routeName)
        parcel.writeInt(routeTime)
        parcel.writeString(routeType)
        // The count must come first so the constructor knows how many items to read before moving
        // on to single.
        parcel.writeInt(sTime.size)
        for (time in sTime) time.writeToParcel(parcel, flags)
        parcel.writeString(single)
        parcel.writeInt(site.size)
        for (item in site) item.writeToParcel(parcel, flags)
        parcel.writeString(siteEndName)
        parcel.writeString(siteStartName)
        parcel.writeInt(mapId)
        parcel.writeInt(type)
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * One departure of the route. Its parcel layout is the start time string followed by the id
     * int.
     */
    data class STime(
        @SerializedName("StartTime") val startTime: String, // 发车时间
        @SerializedName("TimeId") val timeId: Int   // 班次id
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(startTime)
            parcel.writeInt(timeId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives Android the static CREATOR field it uses to rebuild
         * the object. The outer constructor also calls it directly for each list item.
         */
        companion object CREATOR : Parcelable.Creator<STime> {
            override fun createFromParcel(parcel: Parcel): STime {
                return STime(parcel)
            }

            /**
             * Returns an all-null array of the requested size for the Parcel code to fill.
             */
            override fun newArray(size: Int): Array<STime?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One stop on the route. Its parcel layout is double, int, int, string, int, string, string,
     * and longitude and latitude are kept as strings.
     */
    data class Site(
        @SerializedName("Price") val price: Double,
        @SerializedName("SiteCode") val siteCode: Int,  // 站点顺序号
        @SerializedName("SiteId") val siteId: Int,  // 站点id
        @SerializedName("SiteName") val siteName: String, // 站点名称
        @SerializedName("SiteType") val siteType: Int,  // 站点类型
        @SerializedName("Lng") val lng:String, // 站点经度
        @SerializedName("Lat") val lat:String // 站点纬度
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!
        )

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
                return Site(parcel)
            }

            override fun newArray(size: Int): Array<Site?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Rebuilds a whole route, including both nested lists, from a parcel that writeToParcel
     * produced.
     */
    companion object CREATOR : Parcelable.Creator<TravelScheduleAndSite> {
        override fun createFromParcel(parcel: Parcel): TravelScheduleAndSite {
            return TravelScheduleAndSite(parcel)
        }

        override fun newArray(size: Int): Array<TravelScheduleAndSite?> {
            return arrayOfNulls(size)
        }
    }
}
