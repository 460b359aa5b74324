/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.DriveRouteResult (the project never asks for
 * such a route: RouteSearch never gives one).
 */
package com.amap.api.services.route;

public class DriveRouteResult {
    private DriveRouteResult() {
    }
}
