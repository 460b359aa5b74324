/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.RouteBusLineItem: the ride of a bus
 * route step, from the departure to the arrival stop; pass stations are the stops between them.
 */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;

import java.util.List;

public class RouteBusLineItem extends BusLineItem {
    private final BusStationItem departure;
    private final BusStationItem arrival;
    private final List<BusStationItem> passStations;
    private final float distance;
    private final float duration;

    RouteBusLineItem(String id, String name, BusStationItem departure, BusStationItem arrival,
                     List<BusStationItem> passStations, float distance, float duration) {
        super(id, name);
        this.departure = departure;
        this.arrival = arrival;
        this.passStations = passStations;
        this.distance = distance;
        this.duration = duration;
    }

    public BusStationItem getDepartureBusStation() {
        return departure;
    }

    public BusStationItem getArrivalBusStation() {
        return arrival;
    }

    public List<BusStationItem> getPassStations() {
        return passStations;
    }

    public int getPassStationNum() {
        return passStations.size();
    }

    /** Metres ridden. */
    public float getDistance() {
        return distance;
    }

    /** Seconds. */
    public float getDuration() {
        return duration;
    }
}
