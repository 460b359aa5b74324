package util

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {
    /**
     * Great-circle distance in metres between two map points.
     */
    @JvmStatic
    fun distance(point1: LatLng, point2: LatLng): Float {
        val lat1 = Math.toRadians(point1.latitude)
        val lat2 = Math.toRadians(point2.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(point2.longitude - point1.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return (2 * 6371000.0 * asin(sqrt(h))).toFloat()
    }
}

fun LatLng.dis(other: LatLng): Float = GeoUtils.distance(this, other)

fun LatLonPoint.toLatLng(): LatLng = LatLng(latitude, longitude)
