/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptor: the image of a marker or the
 * texture of a line. The stand-in keeps the view itself (or the drawable resource) instead of a
 * bitmap, so that a marker shows that view on the MapView.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class BitmapDescriptor {
    private final View view;
    private final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }

    /**
     * The view a marker shows: the view given to fromView (while no other marker holds it), or an
     * ImageView of the resource given to fromResource.
     */
    public View createView(Context context) {
        if (view != null && view.getParent() == null) return view;
        ImageView image = new ImageView(context);
        if (resourceId != 0) image.setImageResource(resourceId);
        return image;
    }
}
