/*
 * Stand-in for the AMap SDK's com.amap.api.maps.CameraUpdate: a change of the camera, made by
 * CameraUpdateFactory and applied by AMap.moveCamera/animateCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        /** The camera after the change; density is the screen's pixels per dp. */
        CameraPosition apply(CameraPosition current, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
