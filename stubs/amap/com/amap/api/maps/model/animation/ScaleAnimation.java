/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.animation.ScaleAnimation: scales a marker from
 * (fromX, fromY) to (toX, toY).
 */
package com.amap.api.maps.model.animation;

import android.view.View;

public class ScaleAnimation extends Animation {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public void start(View view) {
        view.setScaleX(fromX);
        view.setScaleY(fromY);
        view.animate().scaleX(toX).scaleY(toY).setDuration(getDuration()).setInterpolator(getInterpolator()).start();
    }
}
