/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.WalkPath: a walk, its length in
 * metres and time in seconds.
 */
package com.amap.api.services.route;

public class WalkPath {
    private final float distance;
    private final long duration;

    WalkPath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
