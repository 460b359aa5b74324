/*
 * Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (the real one asks its
 * maker's servers). It searches the stand-in's place list (Places): a place matches when the keyword
 * (empty: any) is in its name, type or address and the type (empty: any) is in its type. With a bound,
 * only places within the radius count, nearest first; without one, they come in list order. The
 * asked city does not limit the search (all places lie in Places.CITY). One page of at most pageSize
 * items goes to the listener on the main thread with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private int pageSize = 10;

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.PLACES) {
            boolean keyword = place.name.contains(query.query) || place.type.contains(query.query)
                    || place.address().contains(query.query);
            if (keyword && place.type.contains(query.category)
                    && (bound == null || Places.distance(place.point, bound.center) <= bound.radiusInMeters)) {
                found.add(place);
            }
        }
        if (bound != null) {
            found = Places.byDistance(found, bound.center);
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (Places.Place place : found) {
            if (page.size() >= query.pageSize) break;
            page.add(place.toPoiItem());
        }
        PoiResult result = new PoiResult(page, new ArrayList<>());
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
