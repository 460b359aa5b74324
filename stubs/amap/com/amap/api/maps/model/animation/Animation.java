/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.animation.Animation: an animation of a marker,
 * with its interpolator and duration (getters and setters, as the project's Kotlin code uses them as
 * properties).
 */
package com.amap.api.maps.model.animation;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class Animation {
    private Interpolator interpolator = new LinearInterpolator();
    private long duration = 250;

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Runs the animation on the marker's view (called by Marker.startAnimation). */
    public abstract void start(View view);
}
