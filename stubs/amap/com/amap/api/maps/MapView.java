/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapView: a FrameLayout (usable from a layout) that
 * holds one AMap. It shows the map's marker views and info window as children, draws its lines and
 * the my-location dot, pans the camera with one finger, and keeps the camera across a saved state.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * This stub draws no map tiles and handles only panning, unlike the SDK's map view.
 */
public class MapView extends FrameLayout {
    private static final String CAMERA_KEY = "com.amap.api.maps.MapView.camera";

    private final AMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean panning;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // A flat colour replaces the map tiles that the SDK draws.
        setBackgroundColor(0xFFEDEAE2);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_KEY);
        if (camera != null) {
            map.setCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    public void onResume() {
        map.setPaused(false);
    }

    public void onPause() {
        map.setPaused(true);
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(CAMERA_KEY, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeViews();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Every line gets one blue here, while the SDK draws each line in its own colour or
        // texture.
        linePaint.setColor(0xFF1E88E5);
        for (Polyline line : map.polylines()) {
            List<LatLng> points = line.getPoints();
            linePaint.setStrokeWidth(line.getWidth());
            for (int i = 1; i < points.size(); i++) {
                float[] a = map.toScreen(points.get(i - 1));
                float[] b = map.toScreen(points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
            }
        }
        Location location = map.getMyLocation();
        if (location != null && map.isMyLocationEnabled() && map.getMyLocationStyle().isMyLocationShowed()) {
            float[] p = map.toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
            float radius = 8 * getResources().getDisplayMetrics().density;
            linePaint.setColor(Color.WHITE);
            canvas.drawCircle(p[0], p[1], radius * 1.3F, linePaint);
            linePaint.setColor(0xFF1E88E5);
            canvas.drawCircle(p[0], p[1], radius, linePaint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Pans by the first pointer only, with no pinch zoom, rotation or tilt, which the SDK's map
     * handles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                panning = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (panning) {
                    map.panBy(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                panning = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
