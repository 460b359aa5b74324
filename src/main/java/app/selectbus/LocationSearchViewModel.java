/*
 * Finds places for a location picker through the AMap search services and publishes them as a list
 * of LocationInfo plus a loading flag. Two routes feed the same list. searchPois runs a keyword
 * search in a city. reverseGeocode turns a map marker into an address, and its callback
 * onRegeocodeSearched then adds points of interest near it. The reverse route also records
 * cityName from the first nearby result, which searchPois later uses when its keyword finds
 * nothing. The search callbacks clear loading before looking at the result.
 */
package app.selectbus;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.LocationInfo;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LocationSearchViewModel extends ViewModel implements GeocodeSearch.OnGeocodeSearchListener {

    public final MutableLiveData<List<LocationInfo>> locations;
    public final MutableLiveData<Boolean> loading;
    /** The application context: the view model outlives the activity that made it. */
    public final Context context;
    /**
     * Null until a nearby search after reverseGeocode finds a POI; it can also be set from outside
     * through setCityName.
     */
    public String cityName;


    public LocationSearchViewModel(Activity mActivity) {
        super();
        this.locations = new MutableLiveData();
        this.loading = new MutableLiveData();
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");

        this.context = mActivity.getApplicationContext();
    }

    public final MutableLiveData<List<LocationInfo>> getLocations() {
        return this.locations;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final void reverseGeocode(Marker marker) throws AMapException {
        Intrinsics.checkNotNullParameter(marker, "marker");

        // setValue, unlike the postValue in searchPois, has to run on the main thread, so
        // reverseGeocode is called from that thread.
        this.loading.setValue(true);
        GeocodeSearch search = new GeocodeSearch(this.context);
        search.setOnGeocodeSearchListener(this);
        // Asks for the address around the marker's point within a 50 metre radius, with the point
        // typed as "autonavi" coordinates. The answer comes back to onRegeocodeSearched because
        // this object is the listener.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude), 50.0F, "autonavi");
        search.getFromLocationAsyn(query);
    }

    public final void searchPois(final String str, String cityName) {
        // PoiSearch's constructor declares AMapException; it is rethrown unchecked.
        try {
            Intrinsics.checkNotNullParameter(str, "str");
            Intrinsics.checkNotNullParameter(cityName, "cityName");
            // postValue, so this can be called off the main thread; the flag reaches observers
            // later.
            this.loading.postValue(true);
            // Keyword search limited to cityName, returning the first page of at most 20 results.
            PoiSearch.Query query = new PoiSearch.Query(str, "", cityName);
            query.setPageSize(20);
            PoiSearch search = new PoiSearch(this.context, query);
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    Intrinsics.checkNotNullParameter(poiItem, "poiItem");
                    System.out.println(poiItem.toString());
                }

                @Override
                public void onPoiSearched(PoiResult poiResult, int resultCode) {
                    LocationSearchViewModel.this.getLoading().setValue(false);
                    // A failed search brings no result: loading ends and nothing is published.
                    if (poiResult == null) {
                        return;
                    }
                    ArrayList<LocationInfo> results = new ArrayList<>();

                    // Each POI becomes a LocationInfo built from title, snippet as the address,
                    // then latitude and longitude.
                    for (PoiItem item : poiResult.getPois()) {
                        results.add(new LocationInfo(item.getTitle(), item.getSnippet(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
                    }

                    Collection items = poiResult.getPois();
                    Intrinsics.checkNotNullExpressionValue(items, "poiResult.pois");
                    // With no POIs but city suggestions, the same keyword is searched again in
                    // cityName, or in "" if none is set, unless that is the city just searched.
                    // Those results arrive later and replace this empty list.
                    if (items.size() == 0) {
                        items = poiResult.getSearchSuggestionCitys();
                        Intrinsics.checkNotNullExpressionValue(items, "poiResult.searchSuggestionCitys");
                        if (items.size() > 0) {
                            LocationSearchViewModel viewModel = LocationSearchViewModel.this;
                            String city;
                            if (viewModel.getCityName() == null) {
                                city = "";
                            } else {
                                city = viewModel.getCityName();
                                Intrinsics.checkNotNull(city);
                            }

                            if (!city.equals(cityName)) {
                                viewModel.searchPois(str, city);
                            }
                        }
                    }
                    LocationSearchViewModel.this.getLocations().setValue(results);
                }
            });
            search.searchPOIAsyn();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public final String getCityName() {
        return this.cityName;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Forward geocoding is not used; only reverse lookups are started here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // PoiSearch's constructor declares AMapException; it is rethrown unchecked.
        try {
            // A failed lookup brings no address: loading ends and nothing is published.
            if (resultCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                this.loading.setValue(false);
                return;
            }
            // Declared final so the nested POI callback can append to it; the marker's address
            // goes in first, so it leads the published list.
            final ArrayList<LocationInfo> results = new ArrayList<>();
            // The entry's coordinates come from the query point rather than from the address, so
            // they match the marker exactly.
            LocationInfo info = new LocationInfo("[标记位置]", regeocodeResult.getRegeocodeAddress().getFormatAddress(), regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(), regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());

            results.add(info);
            final PoiSearch.Query query = new PoiSearch.Query("", "", "");
            query.setPageSize(20);
            final PoiSearch search = new PoiSearch(this.context, query);
            // Only the 1000 m circle around the geocoded point narrows this search, which returns
            // up to 20 nearby POIs on its first page.
            search.setBound(new PoiSearch.SearchBound(regeocodeResult.getRegeocodeQuery().getPoint(), 1000));
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    Intrinsics.checkNotNullParameter(poiItem, "poiItem");
                }

                @Override
                public void onPoiSearched(PoiResult poiResult, int code) {
                    // Loading is cleared whatever the outcome; a null result leaves the list
                    // unpublished, so the marker entry is not shown by itself.
                    LocationSearchViewModel.this.getLoading().setValue(false);
                    if (poiResult == null) {
                        return;
                    }

                    for (PoiItem item : poiResult.getPois()) {
                        results.add(new LocationInfo(item.getTitle(), item.getSnippet(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
                    }
                    LocationSearchViewModel viewModel = LocationSearchViewModel.this;

                    ArrayList<PoiItem> pois = poiResult.getPois();
                    Intrinsics.checkNotNullExpressionValue(pois, "poiResult.pois");
                    PoiItem item = CollectionsKt.firstOrNull(pois);
                    // The first POI's getAdName value, or null when no POI came back, becomes
                    // cityName for later keyword searches.
                    viewModel.setCityName(item == null ? null : item.getAdName());
                    LocationSearchViewModel.this.getLocations().setValue(results);
                }
            });
            search.searchPOIAsyn();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as an unchecked exception at each call site, so the compiler accepts the
        // rethrow while the original throwable, checked or not, propagates unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Hands the activity to each new view model, which keeps only its application context; create
     * builds a LocationSearchViewModel whatever class is asked for.
     */
    public static final class LocationSearchViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Activity activity;

        public LocationSearchViewModelFactory(Activity mActivity) {
            super();
            Intrinsics.checkNotNullParameter(mActivity, "mActivity");
            this.activity = mActivity;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new LocationSearchViewModel(this.activity);
        }
    }
}
