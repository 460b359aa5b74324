/*
 * Stand-in for the AMap SDK's com.amap.api.maps.AMap (the real map renders with native code and
 * fetches tiles from its maker's servers). This one keeps the map's state and shows it plainly on its
 * MapView: the camera moves where the code moves it and tells the camera listener (on the main
 * thread, one call for the moves made in one pass); markers are views placed at their positions
 * (Web Mercator), polylines are drawn as lines, one info window at a time is shown above its marker;
 * the my-location layer takes a fix from DeviceLocation every style interval while the map is enabled,
 * resumed and the privacy notice is agreed (MapsInitializer). No tiles, no network.
 */
package com.amap.api.maps;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.DeviceLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private int markerCount;
    private Marker infoWindowMarker;
    private View infoWindow;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean paused;

    private final Runnable cameraChanged = () -> {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    };

    private final Runnable locationFix = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled || paused) return;
            if (MapsInitializer.hasConsent()) {
                myLocation = DeviceLocation.fix(new Location("amap"));
                view.invalidate();
                if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(myLocation);
            }
            handler.postDelayed(this, Math.max(1000, myLocationStyle.getInterval()));
        }
    };

    AMap(MapView view) {
        this.view = view;
        double[] city = DeviceLocation.coordinates();
        this.camera = new CameraPosition(new LatLng(city[0], city[1]), 10F);
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(camera, density()));
    }

    /** Moves at once (the stand-in does not animate); the listener hears of it as for moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void setCamera(CameraPosition position) {
        camera = position;
        placeViews();
        view.invalidate();
        handler.removeCallbacks(cameraChanged);
        handler.post(cameraChanged);
    }

    /** Moves the camera by a pan of dx, dy pixels (the MapView's drag gesture). */
    void panBy(float dx, float dy) {
        double size = worldSize();
        double x = worldX(camera.target.longitude) - dx / size;
        double y = worldY(camera.target.latitude) - dy / size;
        y = Math.max(0, Math.min(1, y));
        x = x - Math.floor(x);
        setCamera(new CameraPosition(new LatLng(latitudeOf(y), x * 360 - 180), camera.zoom));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    // ---- markers, lines, info window ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "Marker" + (++markerCount), options, view.getContext());
        markers.add(marker);
        View markerView = marker.getView();
        markerView.setTranslationZ(marker.getZIndex());
        markerView.setOnClickListener(v -> onMarkerClicked(marker));
        view.addView(markerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        place(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    /** Removes every marker, line and info window; the my-location layer stays either way. */
    public void clear(boolean isKeepMyLocationOverlay) {
        hideInfoWindow();
        for (Marker marker : markers) view.removeView(marker.getView());
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A click on a marker's view: the listener's answer, else the default, which shows its info window. */
    private void onMarkerClicked(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        if (marker.getTitle() != null || marker.getSnippet() != null) showInfoWindow(marker);
    }

    /** Stand-in plumbing for Marker.remove. */
    public void removeMarker(Marker marker) {
        if (!markers.remove(marker)) return;
        if (infoWindowMarker == marker) hideInfoWindow();
        view.removeView(marker.getView());
    }

    /** Stand-in plumbing for Marker.setPosition/setRotateAngle. */
    public void onMarkerChanged(Marker marker) {
        if (markers.contains(marker)) place(marker);
    }

    /**
     * Stand-in plumbing for Marker.showInfoWindow: the adapter's window, or its contents, or the
     * title and snippet as text; it replaces the window shown before (built anew each time, so a
     * changed snippet shows).
     */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) return;
        hideInfoWindow();
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(view.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            String snippet = marker.getSnippet();
            text.setText(marker.getTitle() + (snippet == null ? "" : "\n" + snippet));
            window = text;
        }
        if (window.getParent() != null) return;
        infoWindowMarker = marker;
        infoWindow = window;
        window.setTranslationZ(Float.MAX_VALUE);
        view.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        place(marker);
    }

    /** Stand-in plumbing for Marker.isInfoWindowShown. */
    public boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    // ---- my location ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        handler.removeCallbacks(locationFix);
        if (enabled) handler.post(locationFix);
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** The last fix of the my-location layer; null before the first. */
    public Location getMyLocation() {
        return myLocation;
    }

    // ---- life cycle, called by MapView ----

    void setPaused(boolean paused) {
        this.paused = paused;
        handler.removeCallbacks(locationFix);
        if (!paused && myLocationEnabled) handler.post(locationFix);
    }

    void destroy() {
        myLocationEnabled = false;
        handler.removeCallbacksAndMessages(null);
    }

    // ---- projection ----

    List<Polyline> polylines() {
        return polylines;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** Width of the world in pixels at the current zoom. */
    double worldSize() {
        return 256 * density() * Math.pow(2, camera.zoom);
    }

    /** Screen position of a point: {x, y} in pixels from the view's top left. */
    float[] toScreen(LatLng point) {
        double size = worldSize();
        double x = (worldX(point.longitude) - worldX(camera.target.longitude)) * size + view.getWidth() / 2.0;
        double y = (worldY(point.latitude) - worldY(camera.target.latitude)) * size + view.getHeight() / 2.0;
        return new float[]{(float) x, (float) y};
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - worldY) * 2 * Math.PI)) - Math.PI / 2);
    }

    /** Puts every marker view (and the info window) at its point; MapView calls it after layout. */
    void placeViews() {
        for (Marker marker : markers) place(marker);
    }

    private void place(Marker marker) {
        if (marker.getPosition() == null) return;
        float[] p = toScreen(marker.getPosition());
        View markerView = marker.getView();
        float left = p[0] - marker.getAnchorU() * markerView.getWidth();
        float top = p[1] - marker.getAnchorV() * markerView.getHeight();
        markerView.setTranslationX(left);
        markerView.setTranslationY(top);
        markerView.setRotation(-marker.getRotateAngle());
        if (infoWindowMarker == marker && infoWindow != null) {
            infoWindow.setTranslationX(p[0] - infoWindow.getWidth() / 2F);
            infoWindow.setTranslationY(top - infoWindow.getHeight());
        }
    }
}
