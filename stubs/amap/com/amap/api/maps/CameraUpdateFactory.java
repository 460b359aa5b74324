/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdateFactory. Zoom levels run from 3 to 20;
 * at zoom z the world is 256 * 2^z dp wide (Web Mercator).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3F;
    static final float MAX_ZOOM = 20F;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((current, density) -> new CameraPosition(target, current.zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, density) -> new CameraPosition(current.target, clamp(zoom)));
    }

    /**
     * Centres the box and takes the largest zoom at which it fits in width x height pixels less the
     * padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, density) -> {
            double west = AMap.worldX(bounds.southwest.longitude);
            double east = AMap.worldX(bounds.northeast.longitude);
            double north = AMap.worldY(bounds.northeast.latitude);
            double south = AMap.worldY(bounds.southwest.latitude);
            double centreY = (north + south) / 2;
            LatLng centre = new LatLng(AMap.latitudeOf(centreY), bounds.southwest.longitude
                    + (bounds.northeast.longitude - bounds.southwest.longitude) / 2);
            double fitWidth = Math.max(1, width - 2 * padding);
            double fitHeight = Math.max(1, height - 2 * padding);
            double worldDp = 256 * density;
            double zoomX = east > west ? log2(fitWidth / ((east - west) * worldDp)) : MAX_ZOOM;
            double zoomY = south > north ? log2(fitHeight / ((south - north) * worldDp)) : MAX_ZOOM;
            return new CameraPosition(centre, clamp((float) Math.min(zoomX, zoomY)));
        });
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
