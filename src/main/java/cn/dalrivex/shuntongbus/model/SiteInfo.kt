/*
 * Models one bus stop read from JSON by Gson, with two mutable display flags that the constructor
 * does not set. Equality compares coordinates by distance, so sites from different sources match
 * when they stand at the same spot.
 */
package cn.dalrivex.shuntongbus.model

import com.amap.api.maps.model.LatLng
import util.GeoUtils
import com.google.gson.annotations.SerializedName
import java.util.Date

// 站点信息数据类
data class SiteInfo(
        @SerializedName("SiteId") val siteId: Int,
        @SerializedName("RouteInfo") val routeInfo: RouteInfo?,
        @SerializedName("SiteName") val siteName: String,
        @SerializedName("SiteSeq") val siteSeq: Int,
        @SerializedName("BusinessType") val businessType: Int,
        @SerializedName("SiteType") val siteType: Int,
        @SerializedName("Lat") val lat: Double,
        @SerializedName("Lng") val lng: Double,
        @SerializedName("CreatedAt") val createdAt: Date?,
        @SerializedName("UpdatedAt") val updatedAt: Date?
) {
    /**
     * Body properties are left out of copy() and toString(), and copy() resets both flags to these
     * defaults.
     */
    var isNearest:Boolean=false
    var isShowInMap:Boolean=true

    // 两个站点相距不到 8 米即视为同一站点
    override fun equals(other: Any?): Boolean {
        if (other is SiteInfo) {
            // For example, stops 5 m apart are equal, while stops 10 m apart are not.
            return GeoUtils.distance(LatLng(lat,lng), LatLng(other.lat,other.lng)) < 8.0f
        }else return false
    }

    // Equal sites may differ in every field, so all share one hash code.
    override fun hashCode(): Int {
        return 0
    }
}
