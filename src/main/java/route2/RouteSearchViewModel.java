/*
 * Holds the search screen's state as LiveData and runs route and site searches through
 * RouteService. Each search kind keeps its own Disposable: a new search of that kind disposes the
 * previous one first, and onCleared disposes both. Both kinds drive the single loading flag on
 * subscribe and in finally, and they publish either results or the error message. Search history
 * is stored as JSON in the file history_route_search. It is reread on every readHistory call, and
 * add, remove and clear rewrite or delete that file. Factory supplies the service when the
 * framework builds the model.
 */
package route2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.BusSiteSearchResponse;
import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.RouteSearchResponse;
import cn.dalrivex.shuntongbus.model.SiteInfo;
import cn.dalrivex.shuntongbus.net.RouteService;

import app.core.FileStorage;
import app.core.JsonUtil;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import util.RxUtils;

public final class RouteSearchViewModel extends ViewModel {
    /**
     * Holds the site search that is in flight or ran last; it is null until the first searchSite
     * call.
     */
    public Disposable busSiteDisposable;
    public final MutableLiveData<String> errorMessage;
    public final MutableLiveData<List<RouteInfo>> historyRoutes;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<Integer> selectedTab;
    public final MutableLiveData<List<RouteInfo>> routeResults;
    public final RouteService routeService;
    public final MutableLiveData<List<SiteInfo>> siteResults;

    /**
     * Route search counterpart of busSiteDisposable.
     */
    public Disposable searchDisposable;

    /**
     * The route and site searches share the loading flag, so whichever ends first clears it while
     * the other may still be running. postValue lets this run off the main thread.
     */
    public static final void onRouteSearchFinally(RouteSearchViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getLoading().postValue(false);
    }

    public static final void onRouteSearchError(RouteSearchViewModel viewModel, Throwable error) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        // Publishes the throwable's message as it is; a throwable without a message yields null.
        viewModel.getErrorMessage().setValue(error.getMessage());
    }

    public static final void onRouteSearchSuccess(RouteSearchViewModel viewModel, RouteSearchResponse response) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        // Replaces the route list with the response data as a whole.
        viewModel.getRouteResults().setValue(response.getData());
    }

    /**
     * Raised when the chain is subscribed, before any request result arrives.
     */
    public static final void onRouteSearchSubscribe(RouteSearchViewModel viewModel, Disposable it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getLoading().postValue(true);
    }

    public static final void onSiteSearchFinally(RouteSearchViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getLoading().postValue(false);
    }

    public static final void onSiteSearchError(RouteSearchViewModel viewModel, Throwable error) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getErrorMessage().setValue(error.getMessage());
    }

    /**
     * Site results come from getSiteInfos rather than getData.
     */
    public static final void onSiteSearchSuccess(RouteSearchViewModel viewModel, BusSiteSearchResponse response) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getSiteResults().setValue(response.getSiteInfos());
    }

    public static final void onSiteSearchSubscribe(RouteSearchViewModel viewModel, Disposable it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getLoading().postValue(true);
    }

    public RouteSearchViewModel(RouteService mService) {
        super();
        Intrinsics.checkNotNullParameter(mService, "mService");
        this.routeService = mService;
        this.loading = new MutableLiveData<>();
        this.routeResults = new MutableLiveData<>();
        this.siteResults = new MutableLiveData<>();
        this.historyRoutes = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.selectedTab = new MutableLiveData<>();
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<List<RouteInfo>> getHistoryRoutes() {
        return this.historyRoutes;
    }

    public final MutableLiveData<List<RouteInfo>> getRouteResults() {
        return this.routeResults;
    }

    public final MutableLiveData<Integer> getSelectedTab() {
        return this.selectedTab;
    }

    public final MutableLiveData<List<SiteInfo>> getSiteResults() {
        return this.siteResults;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    /**
     * Disposes any search still running, so no callback reaches the LiveData after the model is
     * gone.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        Disposable disposable = this.searchDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        Disposable disposable2 = this.busSiteDisposable;
        if (disposable2 != null) {
            disposable2.dispose();
        }
    }

    public final void loadHistory() {
        // Publishes null when no history could be read.
        this.historyRoutes.setValue(readHistory());
    }

    /**
     * Returns null when the read yields null; otherwise it parses the stored JSON again on each
     * call, with no caching.
     */
    public final List<RouteInfo> readHistory() {
        String json = FileStorage.readFile$default(FileStorage.INSTANCE, "history_route_search", 0, 2, null);
        if (json == null) {
            return null;
        }
        JsonUtil jsonUtil = JsonUtil.INSTANCE;
        Type type = new HistoryListType().getType();
        Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<Mutab…ist<RouteInfo>>() {}.type");
        return (List) jsonUtil.fromJson(json, type);
    }

    /**
     * Deletes the file and publishes null, the same value readHistory returns when the read yields
     * null.
     */
    public final void clearHistory() {
        FileStorage.deleteFile$default(FileStorage.INSTANCE, "history_route_search", 0, 2, null);
        this.historyRoutes.setValue(null);
    }

    /**
     * Removes the first entry equal to info, per List.remove(Object), then publishes and saves the
     * result. With no stored history, nothing happens.
     */
    public final void removeHistory(RouteInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        List<RouteInfo> history = readHistory();
        if (history != null) {
            history.remove(info);
            getHistoryRoutes().setValue(history);
            saveHistory(history);
        }
    }

    /**
     * Prepends info, then keeps only the first entry for each route id and business type pair, so
     * a repeated entry moves to the front. E.g. [A(1,x), B(2,x)] plus A2(1,x) becomes [A2, A, B],
     * then [A2, B]. Only the file is written; historyRoutes changes on the next loadHistory or
     * removeHistory.
     */
    public final void addHistory(RouteInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        List<RouteInfo> history = readHistory();
        if (history == null) {
            history = new ArrayList<>();
        }
        history.add(0, info);
        HashSet hashSet = new HashSet();
        ArrayList arrayList = new ArrayList();
        // keep only the newest entry for each (route id, business type) pair
        Iterator<RouteInfo> iterator = history.iterator();
        while (iterator.hasNext()) {
            RouteInfo routeInfo = iterator.next();
            // HashSet.add returns false for a pair already seen; kotlin Pair compares both of its
            // components.
            if (hashSet.add(new Pair<>(routeInfo.getRouteId(), routeInfo.getBusinessType()))) {
                arrayList.add(routeInfo);
            }
        }
        saveHistory(arrayList);
    }

    public final void saveHistory(List<RouteInfo> history) {
        // Overwrites the file with the whole list serialized as JSON.
        FileStorage.writeFile$default(FileStorage.INSTANCE, "history_route_search", JsonUtil.INSTANCE.toJson(history), 0, 4, null);
    }

    /**
     * Disposing the previous search first stops its late result from overwriting this one. The
     * dispose also runs that chain's doFinally, which posts loading false.
     */
    public final void searchRoute(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Disposable disposable = this.searchDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.searchDisposable = RxUtils.applySchedulers(routeService.searchRoutes(text))
                .doOnSubscribe(it -> onRouteSearchSubscribe(this, it))
                .doFinally(() -> onRouteSearchFinally(this))
                .subscribe(response -> onRouteSearchSuccess(this, response), error -> onRouteSearchError(this, error));
    }

    public final void searchSite(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // Same cancel-then-restart rule as searchRoute, tracked by its own disposable.
        Disposable disposable = this.busSiteDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        this.busSiteDisposable = RxUtils.applySchedulers(routeService.searchBusSites(text))
                .doOnSubscribe(it -> onSiteSearchSubscribe(this, it))
                .doFinally(() -> onSiteSearchFinally(this))
                .subscribe(response -> onSiteSearchSuccess(this, response), error -> onSiteSearchError(this, error));
    }

    /**
     * Builds the view model with the given service; whatever class is requested, it returns a
     * RouteSearchViewModel cast to T.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final RouteService routeService;

        public Factory(RouteService mService) {
            super();
            Intrinsics.checkNotNullParameter(mService, "mService");
            this.routeService = mService;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new RouteSearchViewModel(this.routeService);
        }
    }
}
