package route;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core.FileStorage;
import app.core.JsonUtil;

import cn.dalrivex.shuntongbus.model.CollectionBusSite;
import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.SiteInfo;
import cn.dalrivex.shuntongbus.net.RouteService;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import util.RxUtils;

import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Backs BusLineSheet. Every result is published through a LiveData field for the view to
 * observe, and the class is its own listener for reverse-geocode results.
 */
public final class BusLineSheetViewModel extends ViewModel implements GeocodeSearch.OnGeocodeSearchListener {
    public final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<RouteInfo>> routeListLiveData = new MutableLiveData<>();
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> addressLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> collectedLiveData = new MutableLiveData<>();
    public final RouteService routeService;
    /** The application context: the view model outlives the activity that made it. */
    public final Context context;
    /**
     * Holds the handle from the latest loadRoute call, and each new call disposes and replaces it.
     */
    public Disposable subscription;

    public BusLineSheetViewModel(final RouteService mService, final Activity mActivity) {
        routeService = mService;
        context = mActivity.getApplicationContext();
    }

    public MutableLiveData<Boolean> getCollectedLiveData() {
        return collectedLiveData;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<List<RouteInfo>> getRouteListLiveData() {
        return routeListLiveData;
    }

    public MutableLiveData<String> getAddressLiveData() {
        return addressLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * Loads the routes through the site. Loading goes true on subscribe and false in doFinally,
     * so it clears after both success and error.
     */
    public void loadRoute(final int siteId) {
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = RxUtils.applySchedulers(routeService.getRouteBySiteId(siteId))
                .doOnSubscribe(disposable -> loadingLiveData.postValue(true))
                .doFinally(() -> loadingLiveData.postValue(false))
                .subscribe(
                        data -> routeListLiveData.setValue(data.getData()),
                        error -> errorLiveData.setValue(error.getMessage())
                );
    }

    /**
     * Reports whether siteInfo is in the stored favourites. With no stored file nothing is posted,
     * so the previous value stays. Stored text that fails to parse counts as not collected.
     */
    public void checkCollected(final CollectionBusSite siteInfo) {
        String result = FileStorage.readFile$default(FileStorage.INSTANCE, "collect_site", 0, 2, null);
        if (result == null) {
            return;
        }

        try {
            var type = new SiteListTypeToken().getType();
            List<? extends CollectionBusSite> collectList = JsonUtil.INSTANCE.fromJson(result, type);
            collectedLiveData.setValue(collectList.contains(siteInfo));
        } catch (JsonSyntaxException ignored) {
            collectedLiveData.setValue(false);
        }
    }

    /**
     * Flips siteInfo in the stored favourites and writes the whole list back. With no file it
     * starts from an empty list. If parsing fails, the stored text is kept and no message or
     * collected state is posted.
     */
    public void toggleCollected(final CollectionBusSite siteInfo) {
        String result = FileStorage.readFile$default(FileStorage.INSTANCE, "collect_site", 0, 2, null);

        List<CollectionBusSite> collectList;
        try {
            if (result != null) {
                var type = new CollectionListTypeToken().getType();
                collectList = JsonUtil.INSTANCE.fromJson(result, type);
            } else {
                collectList = new ArrayList<>();
            }

            // Both contains and remove match by CollectionBusSite equality, not identity, and
            // remove drops only the first equal entry.
            if (collectList.contains(siteInfo)) {
                collectList.remove(siteInfo);
                messageLiveData.setValue("取消收藏成功");
                collectedLiveData.setValue(false);
            } else {
                collectList.add(siteInfo);
                messageLiveData.setValue("收藏站点成功");
                collectedLiveData.setValue(true);
            }
        } catch (JsonSyntaxException e) {
            return;
        }

        FileStorage.writeFile$default(FileStorage.INSTANCE, "collect_site", JsonUtil.INSTANCE.toJson(collectList), 0, 4, null);
    }

    /**
     * The address arrives later in onRegeocodeSearched, not from this call. Each call builds a new
     * GeocodeSearch around the site's point with a search radius of 50.
     */
    public void reverseGeocode(final SiteInfo siteInfo) {
        try {
            var geocodeSearch = new GeocodeSearch(context);
            geocodeSearch.setOnGeocodeSearchListener(this);
            var query = new RegeocodeQuery(
                    new LatLonPoint(siteInfo.getLat(), siteInfo.getLng()),
                    50,
                    "autonavi"
            );
            geocodeSearch.getFromLocationAsyn(query);
        } catch (Throwable thrown) {
            // Checked exceptions from the search are passed on unchanged
            throw rethrow(thrown);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onGeocodeSearched(final GeocodeResult geocodeResult, final int rCode) {
        // do nothing now
    }

    @Override
    public void onRegeocodeSearched(final RegeocodeResult regeocodeResult, final int rCode) {
        // Only success is handled. Any other code leaves addressLiveData as it was.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }
        var city = regeocodeResult.getRegeocodeAddress().getCity();
        var area = regeocodeResult.getRegeocodeAddress().getDistrict();
        var town = regeocodeResult.getRegeocodeAddress().getTownship();
        var street = regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet();

        // The parts are joined with no separator, in the order city, district, township, street.
        addressLiveData.setValue(city + area + town + street);
    }

    /**
     * The cast to T is erased, so the checked exception is thrown as-is without wrapping. This
     * never returns normally. The return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class SiteListTypeToken extends TypeToken<List<? extends CollectionBusSite>> {
    }

    private static final class CollectionListTypeToken extends TypeToken<List<CollectionBusSite>> {
    }

    /**
     * This ignores modelClass and always builds a BusLineSheetViewModel, so only request that
     * class from it.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {

        public final RouteService routeService;
        public final Activity activity;

        public Factory(final RouteService mService, final Activity mActivity) {
            routeService = mService;
            activity = mActivity;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
            //noinspection unchecked
            return (T) new BusLineSheetViewModel(routeService, activity);
        }
    }
}
