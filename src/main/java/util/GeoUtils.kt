/*
 * Measures the map library's distance between two LatLng points, as a static call and as an
 * extension, and converts LatLonPoint to LatLng by copying latitude and longitude.
 */
package util

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

object GeoUtils {
    /**
     * Straight-line distance in metres between two map points.
     */
    @JvmStatic
    fun distance(point1: LatLng, point2: LatLng): Float = AMapUtils.calculateLineDistance(point1, point2)
}

fun LatLng.distanceTo(other: LatLng): Float = GeoUtils.distance(this, other)

fun LatLonPoint.toLatLng(): LatLng = LatLng(latitude, longitude)
