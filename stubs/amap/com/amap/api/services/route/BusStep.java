/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.BusStep: a walk, then (except in the
 * last step) a ride on one of the bus lines.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusStep {
    private final RouteBusWalkItem walk;
    private final List<RouteBusLineItem> busLines;

    BusStep(RouteBusWalkItem walk, List<RouteBusLineItem> busLines) {
        this.walk = walk;
        this.busLines = busLines;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }
}
