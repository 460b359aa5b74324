/*
 * Stand-in for the AMap SDK's com.amap.api.maps.model.BitmapDescriptorFactory.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Keeps the view itself rather than a bitmap of it, as the SDK makes, so later changes to the
     * view can show on the map.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
