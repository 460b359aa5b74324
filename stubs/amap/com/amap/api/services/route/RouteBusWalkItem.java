/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.RouteBusWalkItem: the walk of a bus
 * route step.
 */
package com.amap.api.services.route;

public class RouteBusWalkItem extends WalkPath {
    RouteBusWalkItem(float distance, long duration) {
        super(distance, duration);
    }
}
