/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CoordinateConverter. The stand-in map, location
 * client and place list all use one datum (WGS-84, as GPS does), so converting a GPS coordinate
 * gives the same coordinate back: no offset is applied.
 */
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public final class CoordinateConverter {
    public enum CoordType { GPS }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The given coordinate in map coordinates (null when none was given). */
    public LatLng convert() {
        if (coord == null) return null;
        switch (from) {
            case GPS:
            default:
                return new LatLng(coord.latitude, coord.longitude);
        }
    }
}
