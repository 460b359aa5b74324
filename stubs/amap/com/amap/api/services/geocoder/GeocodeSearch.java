/*
 * Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (the real one asks
 * its maker's servers). A reverse geocode names the point by the nearest place of the stand-in's
 * place list (Places): its city, district, township and street, the formatted address ending in
 * "<place>附近". The answer goes to the listener on the main thread with code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Places.Place place = Places.nearest(query.getPoint());
        RegeocodeAddress address = new RegeocodeAddress(
                Places.PROVINCE + Places.CITY + place.district + place.township + place.street + place.name + "附近",
                Places.CITY, place.district, place.township, new StreetNumber(place.street));
        RegeocodeResult result = new RegeocodeResult(query, address);
        handler.post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
