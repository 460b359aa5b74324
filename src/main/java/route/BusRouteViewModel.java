/*
 * Holds a bus route screen's state as LiveData and fills it from RouteService requests through
 * RxJava. loadRouteInfo fetches a route and selects the site nearest a given position. It then
 * publishes the selected site, the route and the next departure time. toggleBusinessType flips the
 * held route's business type between 1 and 2, requests it again and re-matches the selected site
 * in the new site list. loadSchedules derives the next departure from today's timetable. Each
 * request subscription goes into one CompositeDisposable, which onCleared disposes, so callbacks
 * stop once the view model is cleared.
 */
package route;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.SiteInfo;
import cn.dalrivex.shuntongbus.net.RouteService;

import com.amap.api.maps.model.LatLng;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import kotlin.collections.ArraysKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import util.GeoUtils;
import util.RxUtils;

public final class BusRouteViewModel extends ViewModel {

    public final MutableLiveData<String> getNextTime() {
        return nextTime;
    }

    public final MutableLiveData<String> getError() {
        return error;
    }

    /**
     * Runs without the loading flag. A failure is only printed and leaves nextTime and error
     * unchanged.
     */
    public final void loadNextDispatchTime(int routeId, int businessType) {
        Disposable disposable = RxUtils.applySchedulers(mService.getNextDispatchTime(routeId, businessType))
                .subscribe(it -> nextTime.setValue(it.getTime()), Throwable::printStackTrace);
        RxUtils.addTo(disposable, disposables);
    }

    public final MutableLiveData<SiteInfo> getAlightSite() {
        return alightSite;
    }

    public final MutableLiveData<SiteInfo> getBoardSite() {
        return boardSite;
    }

    public final MutableLiveData<SiteInfo> alightSite;
    public final MutableLiveData<SiteInfo> boardSite;

    public final RouteService mService;
    /**
     * Collects the subscription of every request started here, so that onCleared can cancel them
     * together.
     */
    public final CompositeDisposable disposables;
    /**
     * Written with postValue from the doOnSubscribe and doFinally hooks, so the value reaches the
     * main thread later rather than at the moment the hook runs.
     */
    public final MutableLiveData<Boolean> loading;
    /**
     * Written by loadNextDispatchTime, loadRouteInfo and loadSchedules. When several are pending,
     * whichever answers last decides the shown value.
     */
    public final MutableLiveData<String> nextTime;

    public final MutableLiveData<RouteInfo> getRouteInfo() {
        return routeInfo;
    }

    public final MutableLiveData<SiteInfo> getSelectedSite() {
        return selectedSite;
    }

    public final MutableLiveData<List<SiteInfo>> getSites() {
        return sites;
    }

    public final MutableLiveData<List<String>> getSchedules() {
        return schedules;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final void clearAlightSite() {
        alightSite.setValue(null);
    }

    public final void clearBoardSite() {
        boardSite.setValue(null);
    }

    /**
     * Only stores the site. A board site and an alight site may be set together, and a route load,
     * toggle or clearSelection clears both.
     */
    public final void enableAlightRemind(@NonNull SiteInfo siteInfo) {
        alightSite.setValue(siteInfo);
    }

    public final void enableBoardRemind(@NonNull SiteInfo siteInfo) {
        boardSite.setValue(siteInfo);
    }

    /**
     * Board and alight sites are cleared before the request is made, so reminders from the
     * previous route are gone even if the request fails.
     */
    public final void loadRouteInfo(int routeId, int businessType, @NonNull LatLng latLng) {
        clearBoardSite();
        clearAlightSite();
        Observable<RouteInfo> routeInfoRequest = mService
                .getRouteInfo(routeId, businessType)
                .doOnSubscribe(d -> loading.postValue(true))
                .doFinally(() -> loading.postValue(false));
        Disposable disposable = RxUtils.applySchedulers(routeInfoRequest).subscribe(info -> {
            SiteInfo selectedSite = null;
            // A route whose site positions are null leaves selectedSite null and marks nothing on
            // the map.
            if (info.getSitePositions() != null) {
                List<SiteInfo> siteInfoList = info.getSitePositions();
                // the site nearest to latLng; on a tie the first one wins
                SiteInfo nearestSite = null;
                // With distances 120, 80 and 80 to latLng, the second site is picked: the third
                // only ties, and Float.compare(80, 80) is 0, which is not above 0.
                Iterator<SiteInfo> iterator = siteInfoList.iterator();
                if (iterator.hasNext()) {
                    nearestSite = iterator.next();
                    // A route with a single site selects it without computing any distance.
                    if (iterator.hasNext()) {
                        float minDistance = GeoUtils.distance(new LatLng(nearestSite.getLat(), nearestSite.getLng()), latLng);
                        do {
                            SiteInfo candidate = iterator.next();
                            float distance = GeoUtils.distance(new LatLng(candidate.getLat(), candidate.getLng()), latLng);
                            if (Float.compare(minDistance, distance) > 0) {
                                nearestSite = candidate;
                                minDistance = distance;
                            }
                        } while (iterator.hasNext());
                    }
                }
                if (nearestSite != null) {
                    // The flags are set on the SiteInfo object held by the response itself, so the
                    // published RouteInfo carries them.
                    nearestSite.setShowInMap(true);
                    nearestSite.setNearest(true);
                    selectedSite = nearestSite;
                }
            }
            // Set before routeInfo, so observers of routeInfo already find the new selection when
            // they run.
            BusRouteViewModel.this.selectedSite.setValue(selectedSite);
            if (info.getSitePositions() != null) {
                for (SiteInfo siteInfo : info.getSitePositions()) {
                    // Sites of type 1 or 2 are marked for the map in addition to the nearest one.
                    if (ArraysKt.contains(new Integer[]{1, 2}, siteInfo.getSiteType())) {
                        siteInfo.setShowInMap(true);
                    }
                }
            }
            routeInfo.setValue(info);
            // A null next time makes requireNonNull throw here, after routeInfo has already been
            // published.
            nextTime.setValue(Objects.requireNonNull(info.getNextTime()));
        }, throwable -> error.setValue(throwable.getMessage()));
        RxUtils.addTo(disposable, disposables);
    }

    /**
     * Publishes the full time list through schedules. nextTime then becomes the first entry later
     * than now, formatted as HH:mm, or the fixed placeholder text when no entry is later.
     */
    public final void loadSchedules(int routeId, int businessType) {
        Disposable disposable = RxUtils.applySchedulers(mService.getSchedules(routeId, businessType))
                .flatMap(it -> {
                    // postValue is used because this runs inside flatMap, not in the final
                    // subscriber.
                    schedules.postValue(it.getSchedules());
                    // Entries keep their list order, so firstElement takes the first later entry
                    // in the list. At 07:00 the list ["08:00", "07:30"] yields 08:00.
                    return Flowable.fromIterable(it.getSchedules()).map(BusRouteViewModel::parseScheduleTime).toObservable();
                })
                .filter(BusRouteViewModel::isUpcoming)
                .firstElement()
                .subscribe(date -> {
                    if (date == null) {
                        nextTime.setValue("无");
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                        nextTime.setValue(simpleDateFormat.format(date));
                    }
                }, Throwable::printStackTrace, () -> nextTime.setValue("无"));
        RxUtils.addTo(disposable, disposables);
    }

    // schedule entries are "HH:mm" times of the current day
    private static Date parseScheduleTime(String time) throws ParseException {
        // The entry "07:30" becomes today's date followed by " 07:30". An entry in another shape
        // throws ParseException, which ends the stream in the printStackTrace handler.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(today + " " + time);
    }

    private static boolean isUpcoming(Date date) {
        Date now = Calendar.getInstance().getTime();
        // Strictly later only: at 07:30:20 the entry "07:30" parses to 07:30:00 and counts as
        // past.
        return date.getTime() > now.getTime();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels every pending request, so no callback writes to the LiveData of a cleared view
        // model.
        disposables.dispose();
    }

    /**
     * Does nothing until a route is loaded. Any type other than 1 becomes 1. The held RouteInfo is
     * changed in place, so it reports the new type before the response arrives. Without a
     * selected site or without sites in the new direction, no site is matched.
     */
    public final void toggleBusinessType() {
        RouteInfo currentRouteInfo = routeInfo.getValue();
        if (currentRouteInfo == null) {
            return;
        }
        if (currentRouteInfo.getBusinessType() == 1) {
            currentRouteInfo.setBusinessType(2);
        } else {
            currentRouteInfo.setBusinessType(1);
        }
        clearBoardSite();
        clearAlightSite();
        // Requests the route with the business type just written into currentRouteInfo.
        Disposable disposable = RxUtils.applySchedulers(mService.getRouteInfo(currentRouteInfo.getRouteId(), currentRouteInfo.getBusinessType()))
                .doOnSubscribe(d -> loading.postValue(true))
                .doFinally(() -> loading.postValue(false))
                .subscribe(
                item -> {
                    // Without sites on either side there is nothing to match: the route is shown as is.
                    if (item.getSitePositions() == null || selectedSite.getValue() == null) {
                        routeInfo.setValue(item);
                        return;
                    }
                    // Each site whose name equals the selected site's name replaces the selection,
                    // so among several matches the last one wins. Types 1 and 2 are shown on the
                    // map, as in loadRouteInfo.
                    for (SiteInfo siteInfo : item.getSitePositions()) {
                        if (Objects.equals(siteInfo.getSiteName(), selectedSite.getValue().getSiteName())) {
                            selectedSite.setValue(siteInfo);
                            siteInfo.setShowInMap(true);
                        }
                        if (ArraysKt.contains(new Integer[]{1, 2}, siteInfo.getSiteType())) {
                            siteInfo.setShowInMap(true);
                        }
                    }
                    // Compares against whatever the name loop left selected. After a name match,
                    // this uses the matched site's own business type.
                    if (selectedSite.getValue().getBusinessType() != item.getBusinessType()) {
                        // pick the site of the new direction nearest to the currently selected one
                        SiteInfo nearestSite = null;
                        // Distances are measured to the coordinates of the current selection,
                        // which does not change while this loop runs.
                        Iterator<SiteInfo> iterator = item.getSitePositions().iterator();
                        if (iterator.hasNext()) {
                            nearestSite = iterator.next();
                            if (iterator.hasNext()) {
                                LatLng site1 = new LatLng(nearestSite.getLat(), nearestSite.getLng());
                                LatLng site2 = new LatLng(selectedSite.getValue().getLat(), selectedSite.getValue().getLng());
                                float minDistance = GeoUtils.distance(site1, site2);
                                do {
                                    SiteInfo candidate = iterator.next();
                                    LatLng site3 = new LatLng(candidate.getLat(), candidate.getLng());
                                    LatLng site4 = new LatLng(selectedSite.getValue().getLat(), selectedSite.getValue().getLng());
                                    float distance = GeoUtils.distance(site3, site4);
                                    if (Float.compare(minDistance, distance) > 0) {
                                        nearestSite = candidate;
                                        minDistance = distance;
                                    }
                                } while (iterator.hasNext());
                            }
                        }
                        if (nearestSite != null) {
                            nearestSite.setShowInMap(true);
                        }
                        // With an empty site list nearestSite stays null, and requireNonNull
                        // throws before routeInfo is updated.
                        selectedSite.setValue(Objects.requireNonNull(nearestSite));
                    }
                    routeInfo.setValue(item);
                }, throwable -> error.setValue(throwable.getMessage())
        );
        RxUtils.addTo(disposable, disposables);
        // Starts alongside the route request, using the new business type, and writes nextTime
        // whenever it answers.
        loadNextDispatchTime(currentRouteInfo.getRouteId(), currentRouteInfo.getBusinessType());
    }

    /**
     * Resets route, selection and reminders synchronously. sites, schedules and nextTime keep
     * their values.
     */
    public final void clearSelection() {
        routeInfo.setValue(null);
        selectedSite.setValue(null);
        clearBoardSite();
        clearAlightSite();
    }

    /**
     * Every LiveData starts with no value, so observers receive nothing until the first load
     * writes one.
     */
    public BusRouteViewModel(@NonNull RouteService mService) {
        this.mService = mService;
        disposables = new CompositeDisposable();
        loading = new MutableLiveData<>();
        nextTime = new MutableLiveData<>();
        routeInfo = new MutableLiveData<>();
        sites = new MutableLiveData<>();
        selectedSite = new MutableLiveData<>();
        schedules = new MutableLiveData<>();
        error = new MutableLiveData<>();
        boardSite = new MutableLiveData<>();
        alightSite = new MutableLiveData<>();
    }

    /**
     * Ignores modelClass and always builds a BusRouteViewModel. The cast to T is unchecked.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final RouteService routeService;

        public Factory(@NonNull RouteService mService) {
            this.routeService = mService;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new BusRouteViewModel(routeService);
        }
    }

    /**
     * distanceFromPin is passed to the service unchanged. Results replace sites and failures go to
     * error, and loading is not touched.
     */
    public final void loadBusSites(@NonNull LatLng latLng, int distanceFromPin) {
        Disposable disposable = RxUtils.applySchedulers(mService.getBusSites(latLng.latitude, latLng.longitude, distanceFromPin))
                .subscribe(it -> sites.setValue(it.getData()), it -> error.setValue(it.getMessage()));
        RxUtils.addTo(disposable, this.disposables);
    }

    public final MutableLiveData<RouteInfo> routeInfo;
    public final MutableLiveData<SiteInfo> selectedSite;
    public final MutableLiveData<List<SiteInfo>> sites;
    public final MutableLiveData<List<String>> schedules;
    public final MutableLiveData<String> error;
}
