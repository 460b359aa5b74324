/*
 * Stand-in for the AMap search SDK's com.amap.api.services.busline.BusStationItem: a bus stop.
 */
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

/**
 * Holds only a name and a point, while the SDK's item also gives the stop's id and its bus lines.
 */
public class BusStationItem {
    private final String busStationName;
    private final LatLonPoint latLonPoint;

    public BusStationItem(String busStationName, LatLonPoint latLonPoint) {
        this.busStationName = busStationName;
        this.latLonPoint = latLonPoint;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
