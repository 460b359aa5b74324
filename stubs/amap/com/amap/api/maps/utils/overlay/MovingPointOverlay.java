/*
 * Stand-in for the AMap SDK's com.amap.api.maps.utils.overlay.MovingPointOverlay: moves a marker
 * along a list of points at an even speed over the total duration, turning it to face each leg, on
 * the main thread. The listener hears the distance left (metres) after each step, and 0 at the end.
 */
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    public interface MoveListener {
        void move(double distance);
    }

    private static final long FRAME_MS = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Marker marker;
    private final List<LatLng> points = new ArrayList<>();
    private long totalMillis = 10000;
    private long startTime;
    private MoveListener listener;
    private final Runnable step = this::step;

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setTotalDuration(int seconds) {
        totalMillis = seconds * 1000L;
    }

    /** The path; the marker is put on its first point. */
    public void setPoints(List<LatLng> points) {
        stopMove();
        this.points.clear();
        this.points.addAll(points);
        if (!this.points.isEmpty()) marker.setPosition(this.points.get(0));
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void startSmoothMove() {
        if (points.size() < 2) return;
        handler.removeCallbacks(step);
        startTime = SystemClock.uptimeMillis();
        handler.post(step);
    }

    public void stopMove() {
        handler.removeCallbacks(step);
    }

    public void destroy() {
        stopMove();
        listener = null;
    }

    private void step() {
        double total = 0;
        for (int i = 1; i < points.size(); i++) total += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        double fraction = totalMillis <= 0 ? 1 : Math.min(1, (SystemClock.uptimeMillis() - startTime) / (double) totalMillis);
        double travelled = total * fraction;
        for (int i = 1; i < points.size(); i++) {
            LatLng a = points.get(i - 1);
            LatLng b = points.get(i);
            double leg = AMapUtils.calculateLineDistance(a, b);
            if (travelled <= leg || i == points.size() - 1) {
                double t = leg == 0 ? 1 : Math.min(1, travelled / leg);
                marker.setRotateAngle((float) -bearing(a, b));
                marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * t,
                        a.longitude + (b.longitude - a.longitude) * t));
                break;
            }
            travelled -= leg;
        }
        double left = fraction >= 1 ? 0.0 : total * (1 - fraction);
        if (listener != null) listener.move(left);
        if (fraction < 1) handler.postDelayed(step, FRAME_MS);
    }

    /** Compass heading from a to b in degrees, clockwise from north. */
    private static double bearing(LatLng a, LatLng b) {
        double dx = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
        double dy = b.latitude - a.latitude;
        return Math.toDegrees(Math.atan2(dx, dy));
    }
}
