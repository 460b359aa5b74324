/*
 * Supplies AMap with a custom info window for markers, inflating a layout and filling its two text
 * views with the marker's title and snippet.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public final class MapInfoWindowAdapter implements AMap.InfoWindowAdapter {
    public final Context appContext;

    public MapInfoWindowAdapter(Context context) {
        // Keeps the application context, so the adapter does not hold on to the context it was
        // given.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null here; getInfoWindow supplies the whole window instead.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on each call, with no parent.
        View view = LayoutInflater.from(appContext).inflate(R.layout.amap_bus_info_windows, null);
        ((TextView) view.findViewById(ResourceIds.infoWindowTitle)).setText(marker.getTitle());
        ((TextView) view.findViewById(ResourceIds.infoWindowSnippet)).setText(marker.getSnippet());
        return view;
    }
}
