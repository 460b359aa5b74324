/*
 * Lets the user search bus routes or sites by typed text, shows past route picks when the box is
 * empty, and returns the chosen item to the caller as JSON under "search_result". Typing is
 * debounced with a java.util.Timer; when it fires, the selected tab stored in RouteSearchViewModel
 * decides between a route query and a site query. The view model's LiveData streams drive the UI:
 * route, site and history lists each put their own adapter into the single rv_result RecyclerView,
 * while the loading, error and tab streams toggle the progress bar, show toasts and recolor the
 * two tab labels. Every callback here relies on adapters and the view model that onCreate assigns.
 */
package cn.dalrivex.shuntongbus.module.route.search;

import api.ApiClient;
import api.ApiConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.JsonUtil;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.SearchResult;
import cn.dalrivex.shuntongbus.model.SiteInfo;
import cn.dalrivex.shuntongbus.net.RouteService;

import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import route2.RouteHistoryAdapter;
import route2.RouteSearchAdapter;
import route2.RouteSearchViewModel;
import route2.SiteSearchAdapter;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import util.ColorUtils;
import util.ListUtils;

/**
 * Implements TextWatcher itself, so the activity is registered as the listener for et_search; only
 * onTextChanged does any work.
 */
public final class RouteSearchActivity extends AppCompatActivity implements TextWatcher {
    /**
     * Single instance of the empty Companion holder.
     */
    public static final Companion COMPANION = new Companion(null);
    /**
     * Route result adapter; its click callback returns the route and records it in history before
     * closing.
     */
    public RouteSearchAdapter mSearchRouteAdapter;
    public SiteSearchAdapter mSearchSiteAdapter;
    /**
     * Pending debounce timer. It is cancelled on every edit and replaced on each non-empty one, so
     * at most one search is ever scheduled.
     */
    public Timer mSearchTimer;
    public RouteHistoryAdapter mRouteHistoryAdapter;
    /**
     * Set once in onCreate from ViewModelProvider; before that it is null and each access below
     * throws UninitializedPropertyAccessException through Kotlin's Intrinsics.
     */
    public RouteSearchViewModel mViewModel;

    @Override
    public void afterTextChanged(Editable editable) {
        // Required by TextWatcher; apart from the null check on its argument nothing happens here.
        Intrinsics.checkNotNullParameter(editable, "editable");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Also a no-op kept only to satisfy TextWatcher.
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Intrinsics.checkNotNullParameter(charSequence, "charSequence");
        // Cancelling first means every edit drops the search scheduled by the one before; typing
        // "a" then "ab" within one second queries only "ab", and clearing the box drops any
        // pending query entirely.
        Timer timer = this.mSearchTimer;
        if (timer != null) {
            Intrinsics.checkNotNull(timer);
            timer.cancel();
        }
        String text = charSequence.toString();
        // Empty input goes back to the history view instead of searching.
        if (text.length() == 0) {
            RouteSearchAdapter routeSearchAdapter = this.mSearchRouteAdapter;
            RouteSearchViewModel viewModel = null;
            if (routeSearchAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSearchRouteAdapter");
                routeSearchAdapter = null;
            }
            // Turning showEmpty off and clearing the items leaves a blank route list until
            // reloaded history arrives through onHistoryRoutes, which attaches the history
            // adapter.
            routeSearchAdapter.setShowEmpty(false);
            RouteSearchAdapter routeSearchAdapter2 = this.mSearchRouteAdapter;
            if (routeSearchAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSearchRouteAdapter");
                routeSearchAdapter2 = null;
            }
            routeSearchAdapter2.getItems().clear();
            RouteSearchAdapter routeSearchAdapter3 = this.mSearchRouteAdapter;
            if (routeSearchAdapter3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSearchRouteAdapter");
                routeSearchAdapter3 = null;
            }
            // The full refresh is needed because the item list was cleared directly, bypassing the
            // adapter's per-item notifications.
            routeSearchAdapter3.notifyDataSetChanged();
            RouteSearchViewModel routeSearchViewModel = this.mViewModel;
            if (routeSearchViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            } else {
                viewModel = routeSearchViewModel;
            }
            viewModel.loadHistory();
            return;
        }
        // Search once the input has been unchanged for one second
        this.mSearchTimer = new Timer();
        Timer timer2 = this.mSearchTimer;
        Intrinsics.checkNotNull(timer2);
        // The task runs on the Timer's own background thread, not the main thread, and reads the
        // tab only when it fires, so switching tabs during the wait changes which search runs.
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                RouteSearchViewModel routeSearchViewModel = getViewModel(RouteSearchActivity.this);
                RouteSearchViewModel viewModel = null;
                if (routeSearchViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    routeSearchViewModel = null;
                }
                // Tab 0 picks searchRoute; null or any other value, including the 1 set by the
                // site tab, picks searchSite. Both use text, the snapshot captured from this edit.
                Integer value = routeSearchViewModel.getSelectedTab().getValue();
                if (value == null || value.intValue() != 0) {
                    RouteSearchViewModel routeSearchViewModel2 = getViewModel(RouteSearchActivity.this);
                    if (routeSearchViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    } else {
                        viewModel = routeSearchViewModel2;
                    }
                    viewModel.searchSite(text);
                } else {
                    RouteSearchViewModel routeSearchViewModel2 = getViewModel(RouteSearchActivity.this);
                    if (routeSearchViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    } else {
                        viewModel = routeSearchViewModel2;
                    }
                    viewModel.searchRoute(text);
                }
            }
        }, 1000L);
    }

    @Override
    public void finish() {
        // The first animation applies to the activity coming back into view, the second to this
        // one as it leaves; the selection callbacks and the back label all reach finish(), so they
        // share this transition.
        super.finish();
        overridePendingTransition(R.anim.anim_stay, R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters here: adapters and the view model exist before the observers that read
        // them, the text listener is added only once mViewModel is set, and loadHistory runs last
        // so history is the first list shown.
        super.onCreate(bundle);
        setContentView(R.layout.activity_route_search);
        ((TextView) findViewById(ResourceIds.tv_back)).setOnClickListener(view -> onBackClick(this, view));
        ((SwipeRefreshLayout) findViewById(ResourceIds.swipe_refresh)).setEnabled(false);
        // A route picked from search results returns RESULT_OK with the route as JSON under
        // "search_result". It is saved to history before the activity closes.
        Function1<RouteInfo, Unit> selectedWithHistory = it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            Intent intent = new Intent();
            // Only route id and business type go into the result; no site is attached for a route
            // pick.
            intent.putExtra("search_result", new Gson().toJson(new SearchResult(it.getRouteId(), it.getBusinessType())));
            setResult(RESULT_OK, intent);
            RouteSearchViewModel routeSearchViewModel = getViewModel(this);
            if (routeSearchViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                routeSearchViewModel = null;
            }
            // History is written only for picks from route search results; history and site picks
            // skip this step.
            routeSearchViewModel.addHistory(it);
            finish();
            return Unit.INSTANCE;
        };
        this.mSearchRouteAdapter = new RouteSearchAdapter(selectedWithHistory);
        ((RecyclerView) findViewById(ResourceIds.rv_result)).setLayoutManager(new LinearLayoutManager(this));
        // A history pick returns the same JSON shape as a search pick but leaves the history
        // itself untouched.
        Function1<RouteInfo, Unit> historySelected = it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            Intent intent = new Intent();
            intent.putExtra("search_result", new Gson().toJson(new SearchResult(it.getRouteId(), it.getBusinessType())));
            setResult(RESULT_OK, intent);
            finish();
            return Unit.INSTANCE;
        };
        // Removing and clearing only call the view model and do not touch the adapter; any redraw
        // has to come back through getHistoryRoutes and onHistoryRoutes.
        Function1<RouteInfo, Unit> historyRemoved = it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            RouteSearchViewModel routeSearchViewModel = getViewModel(this);
            if (routeSearchViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                routeSearchViewModel = null;
            }
            routeSearchViewModel.removeHistory(it);
            return Unit.INSTANCE;
        };
        Function0<Unit> historyCleared = () -> {
            RouteSearchViewModel routeSearchViewModel = getViewModel(this);
            if (routeSearchViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                routeSearchViewModel = null;
            }
            routeSearchViewModel.clearHistory();
            return Unit.INSTANCE;
        };
        this.mRouteHistoryAdapter = new RouteHistoryAdapter(historySelected, historyRemoved, historyCleared);
        // A site pick must carry a RouteInfo; checkNotNull throws NullPointerException when it is
        // missing, before any result is set. The third SearchResult argument puts the site itself
        // into the result alongside the route id and business type.
        Function1<SiteInfo, Unit> siteSelected = it -> {
            Intrinsics.checkNotNullParameter(it, "it");
            Intent intent = new Intent();
            Gson gson = new Gson();
            RouteInfo routeInfo = it.getRouteInfo();
            Intrinsics.checkNotNull(routeInfo);
            int routeId = routeInfo.getRouteId();
            int businessType = it.getRouteInfo().getBusinessType();
            intent.putExtra("search_result", gson.toJson(new SearchResult(routeId, businessType, it)));
            setResult(RESULT_OK, intent);
            finish();
            return Unit.INSTANCE;
        };
        this.mSearchSiteAdapter = new SiteSearchAdapter(siteSelected);
        // Builds the RouteService handed to the view model factory. Retrofit asks converter
        // factories in the order they were added, so the shared Gson factory comes before
        // ApiClient's date converter; the RxJava2 adapter lets RouteService methods return RxJava
        // 2 types.
        RouteService routeService = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(RouteService.class);
        RouteSearchViewModel.Factory routeSearchViewModelFactory = new RouteSearchViewModel.Factory(routeService);
        Intrinsics.checkNotNullExpressionValue(routeService, "Builder()\n              \u2026   .create(T::class.java)");
        // ViewModelProvider keeps one RouteSearchViewModel for this activity and calls the factory
        // only when none exists yet, so after a configuration change the retained instance and its
        // original service are reused and the service built just above is not.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, routeSearchViewModelFactory);
        ViewModel viewModel = viewModelProvider.get(RouteSearchViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this,\n\u2026rchViewModel::class.java)");
        RouteSearchViewModel routeSearchViewModel = (RouteSearchViewModel) viewModel;
        this.mViewModel = routeSearchViewModel;
        if (routeSearchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel = null;
        }
        // Observers bound to this activity as lifecycle owner receive values only while it is at
        // least started and are removed when it is destroyed.
        routeSearchViewModel.getRouteResults().observe(this, list -> onRouteResults(this, list));
        RouteSearchViewModel routeSearchViewModel2 = this.mViewModel;
        if (routeSearchViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel2 = null;
        }
        routeSearchViewModel2.getHistoryRoutes().observe(this, list -> onHistoryRoutes(this, list));
        RouteSearchViewModel routeSearchViewModel3 = this.mViewModel;
        if (routeSearchViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel3 = null;
        }
        routeSearchViewModel3.getSiteResults().observe(this, list -> onSiteResults(this, list));
        RouteSearchViewModel routeSearchViewModel4 = this.mViewModel;
        if (routeSearchViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel4 = null;
        }
        routeSearchViewModel4.getLoading().observe(this, loading -> onLoadingChanged(this, loading));
        RouteSearchViewModel routeSearchViewModel5 = this.mViewModel;
        if (routeSearchViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel5 = null;
        }
        routeSearchViewModel5.getErrorMessage().observe(this, message -> onErrorMessage(this, message));
        RouteSearchViewModel routeSearchViewModel6 = this.mViewModel;
        if (routeSearchViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel6 = null;
        }
        routeSearchViewModel6.getSelectedTab().observe(this, tab -> onTabChanged(this, tab));
        ((EditText) findViewById(ResourceIds.et_search)).addTextChangedListener(this);
        RouteSearchViewModel routeSearchViewModel7 = this.mViewModel;
        if (routeSearchViewModel7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel7 = null;
        }
        // Starts on the route tab: this value drives onTabChanged's coloring and makes the first
        // debounced search a route search.
        routeSearchViewModel7.getSelectedTab().setValue(0);
        ((TextView) findViewById(ResourceIds.tv_route)).setOnClickListener(view -> onRouteTabClick(this, view));
        ((TextView) findViewById(ResourceIds.tv_site)).setOnClickListener(view -> onSiteTabClick(this, view));
        RouteSearchViewModel routeSearchViewModel8 = this.mViewModel;
        if (routeSearchViewModel8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel8 = null;
        }
        // Fills the list with history on open, matching what an empty search box shows later.
        routeSearchViewModel8.loadHistory();
    }

    /**
     * Static accessor used by the lambdas and the TimerTask; it returns the field as it is, which
     * is null until onCreate assigns it.
     */
    public static final RouteSearchViewModel getViewModel(RouteSearchActivity routeSearchActivity) {
        return routeSearchActivity.mViewModel;
    }

    /**
     * Delegates to the standard back handling; no result is set on this path.
     */
    public static final void onBackClick(RouteSearchActivity routeSearchActivity, View view) {
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        routeSearchActivity.onBackPressed();
    }

    /**
     * Route results always take over the shared list, even while history is showing, and turn
     * showEmpty on, which clearing the input turns off again.
     */
    public static final void onRouteResults(RouteSearchActivity routeSearchActivity, List list) {
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        ((RecyclerView) routeSearchActivity.findViewById(ResourceIds.rv_result)).setAdapter(routeSearchActivity.mSearchRouteAdapter);
        RouteSearchAdapter routeSearchAdapter = routeSearchActivity.mSearchRouteAdapter;
        RouteSearchAdapter routeSearchAdapter2 = null;
        if (routeSearchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSearchRouteAdapter");
            routeSearchAdapter = null;
        }
        ListUtils.replaceAll(routeSearchAdapter.getItems(), list);
        RouteSearchAdapter routeSearchAdapter3 = routeSearchActivity.mSearchRouteAdapter;
        if (routeSearchAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSearchRouteAdapter");
            routeSearchAdapter3 = null;
        }
        routeSearchAdapter3.setShowEmpty(true);
        RouteSearchAdapter routeSearchAdapter4 = routeSearchActivity.mSearchRouteAdapter;
        if (routeSearchAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSearchRouteAdapter");
        } else {
            routeSearchAdapter2 = routeSearchAdapter4;
        }
        routeSearchAdapter2.notifyDataSetChanged();
    }

    /**
     * A null list means there is no history to show: the route search adapter is attached instead,
     * holding whatever items it still has, which is none after the input was cleared. replaceAll
     * runs before the null check, so it receives the null as well.
     */
    public static final void onHistoryRoutes(RouteSearchActivity routeSearchActivity, List list) {
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        RouteHistoryAdapter routeHistoryAdapter = routeSearchActivity.mRouteHistoryAdapter;
        RecyclerView.Adapter adapter = null;
        if (routeHistoryAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRouteHistoryAdapter");
            routeHistoryAdapter = null;
        }
        ListUtils.replaceAll(routeHistoryAdapter.getItems(), list);
        if (list != null) {
            ((RecyclerView) routeSearchActivity.findViewById(ResourceIds.rv_result)).setAdapter(routeSearchActivity.mRouteHistoryAdapter);
            RouteHistoryAdapter routeHistoryAdapter2 = routeSearchActivity.mRouteHistoryAdapter;
            if (routeHistoryAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRouteHistoryAdapter");
            } else {
                adapter = routeHistoryAdapter2;
            }
            adapter.notifyDataSetChanged();
            return;
        }
        ((RecyclerView) routeSearchActivity.findViewById(ResourceIds.rv_result)).setAdapter(routeSearchActivity.mSearchRouteAdapter);
        RouteSearchAdapter routeSearchAdapter2 = routeSearchActivity.mSearchRouteAdapter;
        if (routeSearchAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSearchRouteAdapter");
        } else {
            adapter = routeSearchAdapter2;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Site results take over the shared list the same way route results do; the route adapter
     * keeps its items and is not refreshed.
     */
    public static final void onSiteResults(RouteSearchActivity routeSearchActivity, List list) {
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        ((RecyclerView) routeSearchActivity.findViewById(ResourceIds.rv_result)).setAdapter(routeSearchActivity.mSearchSiteAdapter);
        SiteSearchAdapter siteSearchAdapter = routeSearchActivity.mSearchSiteAdapter;
        SiteSearchAdapter siteSearchAdapter2 = null;
        if (siteSearchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSearchSiteAdapter");
            siteSearchAdapter = null;
        }
        ListUtils.replaceAll(siteSearchAdapter.getItems(), list);
        SiteSearchAdapter siteSearchAdapter3 = routeSearchActivity.mSearchSiteAdapter;
        if (siteSearchAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSearchSiteAdapter");
            siteSearchAdapter3 = null;
        }
        siteSearchAdapter3.setShowEmpty(true);
        SiteSearchAdapter siteSearchAdapter4 = routeSearchActivity.mSearchSiteAdapter;
        if (siteSearchAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSearchSiteAdapter");
        } else {
            siteSearchAdapter2 = siteSearchAdapter4;
        }
        siteSearchAdapter2.notifyDataSetChanged();
    }

    /**
     * A true value shows prb_loading. The value is unboxed, so a null emission would throw
     * NullPointerException.
     */
    public static final void onLoadingChanged(RouteSearchActivity routeSearchActivity, Boolean bool) {
        // The hidden bar is GONE, so it takes no space.
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        ((ProgressBar) routeSearchActivity.findViewById(ResourceIds.prb_loading)).setVisibility(bool.booleanValue() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each error emission becomes a short toast; the same text appears again only if the LiveData
     * emits it again.
     */
    public static final void onErrorMessage(RouteSearchActivity routeSearchActivity, String str) {
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        Toast.makeText(routeSearchActivity, str, Toast.LENGTH_SHORT).show();
    }

    // Tab 0 is the route search, any other value the site search
    public static final void onTabChanged(RouteSearchActivity routeSearchActivity, Integer tab) {
        // Only the label colors change; the displayed list and any pending search are left as they
        // are.
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        // dimmedTab starts as the route tab and ends as the tab to dim. Zero highlights route and
        // dims site; null or any other value does the reverse.
        int dimmedTab = ResourceIds.tv_route;
        if (tab != null && tab.intValue() == 0) {
            dimmedTab = ResourceIds.tv_site;
            ((TextView) routeSearchActivity.findViewById(ResourceIds.tv_route)).setTextColor(ColorUtils.getColor(routeSearchActivity, R.color.search_select_color));
        } else {
            ((TextView) routeSearchActivity.findViewById(ResourceIds.tv_site)).setTextColor(ColorUtils.getColor(routeSearchActivity, R.color.search_select_color));
        }
        ((TextView) routeSearchActivity.findViewById(dimmedTab)).setTextColor(ColorUtils.getColor(routeSearchActivity, R.color.search_unselect_color));
    }

    /**
     * Tab clicks only set the shared selectedTab value; onTabChanged recolors the labels and the
     * next debounced search reads the new value.
     */
    public static final void onRouteTabClick(RouteSearchActivity routeSearchActivity, View view) {
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        RouteSearchViewModel routeSearchViewModel = routeSearchActivity.mViewModel;
        if (routeSearchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel = null;
        }
        routeSearchViewModel.getSelectedTab().setValue(0);
    }

    /**
     * Sets 1, which onTextChanged treats like any non-zero value: as the site search.
     */
    public static final void onSiteTabClick(RouteSearchActivity routeSearchActivity, View view) {
        Intrinsics.checkNotNullParameter(routeSearchActivity, "this$0");
        RouteSearchViewModel routeSearchViewModel = routeSearchActivity.mViewModel;
        if (routeSearchViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            routeSearchViewModel = null;
        }
        routeSearchViewModel.getSelectedTab().setValue(1);
    }

    /**
     * Holder type with no members; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
