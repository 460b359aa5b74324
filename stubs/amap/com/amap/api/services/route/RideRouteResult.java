/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.RideRouteResult (the project never asks for
 * such a route: RouteSearch never gives one).
 */
package com.amap.api.services.route;

public class RideRouteResult {
    private RideRouteResult() {
    }
}
