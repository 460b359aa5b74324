/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.MyLocationStyle: how often the map's
 * my-location layer takes a fix. The stand-in never moves the camera to a fix (the one type it has,
 * LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER, does not centre).
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long interval = 1000;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isMyLocationShowed() {
        return showMyLocation;
    }
}
