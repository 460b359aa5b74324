package cn.dalrivex.shuntongbus.model

import com.amap.api.maps.model.LatLng
import util.GeoUtils
import java.util.Date

data class CollectionBusSite(
    var siteId: Int,
    var siteName: String,
    var lat: Double,
    var lng: Double,
    var address: String?,
    var addTime: Date
) {
    // Two sites count as the same when they lie less than 8 units apart
    override fun equals(other: Any?): Boolean {
        // Only the coordinates count, so sites with different ids, names or add times can still be
        // equal.
        return (other is CollectionBusSite
                && GeoUtils.distance(LatLng(lat, lng), LatLng(other.lat, other.lng)) < 8f)
    }

    // Equal sites may differ in every field, so all share one hash code.
    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "CollectionBusSite(siteId=$siteId, siteName=$siteName, lat=$lat, lng=$lng, address=$address, addTime=$addTime)"
    }
}
