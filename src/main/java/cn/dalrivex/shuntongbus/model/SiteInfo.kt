package cn.dalrivex.shuntongbus.model

import com.amap.api.maps.model.LatLng
import util.GeoUtils
import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

// 站点信息数据类
data class SiteInfo(
        @c_2("SiteId") val siteId: Int,
        @c_2("RouteInfo") val routeInfo: RouteInfo?,
        @c_2("SiteName") val siteName: String,
        @c_2("SiteSeq") val siteSeq: Int,
        @c_2("BusinessType") val businessType: Int,
        @c_2("SiteType") val siteType: Int,
        @c_2("Lat") val lat: Double,
        @c_2("Lng") val lng: Double,
        @c_2("CreatedAt") val createdAt: Date?,
        @c_2("UpdatedAt") val updatedAt: Date?
) {
    /**
     * Declared in the body, so copy() resets these to false and true, and toString() omits them.
     */
    var isNearest:Boolean=false
    var isShowInMap:Boolean=true

    // 两个站点相距不到 8 米即视为同一站点
    override fun equals(other: Any?): Boolean {
        // Only coordinates count here: siteId, siteName and siteSeq are ignored, and null is
        // unequal.
        if (other is SiteInfo) {
            return GeoUtils.distance(LatLng(lat,lng), LatLng(other.lat,other.lng)) < 8.0f
        }else return false
    }

    // Equal sites may differ in every field, so all share one hash code.
    override fun hashCode(): Int {
        return 0
    }
}
