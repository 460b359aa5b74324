/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.BusPath: one way by bus, in steps.
 */
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final List<BusStep> steps;

    BusPath(List<BusStep> steps) {
        this.steps = steps;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
