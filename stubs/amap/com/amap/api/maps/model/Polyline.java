/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Polyline: a line on the map through its points,
 * drawn by the stand-in MapView.
 */
package com.amap.api.maps.model;

import java.util.Collections;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final float width;

    public Polyline(PolylineOptions options) {
        this.points = Collections.unmodifiableList(options.points);
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }
}
