/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.PolylineOptions.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10F;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** No effect: the stand-in MapView draws every line in one colour. */
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        return this;
    }
}
