/*
 * Stand-in for the AMap search SDK's com.amap.api.services.busline.BusLineItem: a bus line.
 */
package com.amap.api.services.busline;

public class BusLineItem {
    private final String busLineId;
    private final String busLineName;

    public BusLineItem(String busLineId, String busLineName) {
        this.busLineId = busLineId;
        this.busLineName = busLineName;
    }

    public String getBusLineId() {
        return busLineId;
    }

    public String getBusLineName() {
        return busLineName;
    }
}
