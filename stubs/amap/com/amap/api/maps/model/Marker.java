/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.Marker: a point on the map with its icon view,
 * title, snippet, rotation and an attached object. It lives on the AMap that added it until removed;
 * its icon view is a child of the MapView, placed at the marker's position (the map places it).
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private final String id;
    private final View view;
    private final float anchorU;
    private final float anchorV;
    private final float zIndex;
    private LatLng position;
    private String title;
    private String snippet;
    private float rotateAngle;
    private Object object;
    private Animation animation;

    /** Made by AMap.addMarker. Without an icon the marker shows a plain red dot. */
    public Marker(AMap map, String id, MarkerOptions options, Context context) {
        this.map = map;
        this.id = id;
        if (options.icon != null) {
            this.view = options.icon.createView(context);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFE53935);
            int size = (int) (16 * context.getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            ImageView image = new ImageView(context);
            image.setImageDrawable(dot);
            this.view = image;
        }
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.rotateAngle = options.rotateAngle;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.onMarkerChanged(this);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    /** Degrees counter-clockwise. */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        map.onMarkerChanged(this);
    }

    /** No effect: the stand-in map neither rotates nor tilts, so a flat marker looks the same. */
    public void setFlat(boolean flat) {
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** The view the MapView shows for this marker. */
    public View getView() {
        return view;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Plays the animation set last on the marker's view; false when none was set. */
    public boolean startAnimation() {
        if (animation == null) return false;
        animation.start(view);
        return true;
    }
}
