/*
 * Shows a route's departure times and boarding stops, and turns the user's picks into an order.
 * onViewCreated wires two RecyclerViews to their adapters, builds a Retrofit TravelService, and
 * obtains a TravelOrderViewModel seeded with the route id, passenger count and date from the
 * arguments. It then calls observeViewModel to subscribe a handler to each LiveData. A tap goes
 * from the adapter to a click handler, which writes it into the ViewModel; an observer then writes
 * it back into the adapter, so the ViewModel holds the selection and the adapters only mirror it.
 * Confirm checks that the schedule, a time and a stop are all present before asking the ViewModel
 * to create the order. A non-null order result opens the ticket screen and is then reset to null.
 */
package app.travel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;
import app.dialog.GridSpacingItemDecoration;
import app.dialog.LoadingTextDialogFragment;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelCreateOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TravelScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TravelService;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

import util.ToastUtils;

// 选择发车时间与上车站点，并提交订单
public final class TravelSelectSiteFragment extends BaseFragment {
    /**
     * Shared factory object; callers build the fragment through newInstance so the arguments
     * bundle is always filled.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned in onViewCreated before observeViewModel runs; any access while it is still unset
     * throws, so observers must never be attached earlier.
     */
    public TravelTimeAdapter timeAdapter;
    public SiteAdapter siteAdapter;
    /**
     * Obtained through ViewModelProvider with this fragment as owner, so it outlives view
     * recreation and keeps the loaded schedule and both selections.
     */
    public TravelOrderViewModel viewModel;
    /**
     * Stays null until the order loading flag first turns true, then the same dialog is reused;
     * that is why the dismiss branch checks it for null.
     */
    public LoadingTextDialogFragment loadingDialog;

    public static final class Companion {
        /**
         * Stores the three values under the keys that onViewCreated reads back with
         * requireArguments; passengerCount is read again later for the total price. A null
         * selectDate throws here, before any bundle is made.
         */
        public final TravelSelectSiteFragment newInstance(int routeId, int passengerCount, String selectDate) {
            Intrinsics.checkNotNullParameter(selectDate, "selectDate");
            Bundle args = new Bundle();
            args.putInt("routeId", routeId);
            args.putInt("passengerCount", passengerCount);
            args.putString("selectDate", selectDate);
            TravelSelectSiteFragment fragment = new TravelSelectSiteFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * Passed to TravelTimeAdapter as a Function1; the adapter calls invoke with the tapped
     * departure time.
     */
    public final class TimeClickHandler extends Lambda implements Function1 {
        public TimeClickHandler() {
            super(1);
        }

        /**
         * Writes the tap into the ViewModel rather than the adapter; onSelectedTimeChanged then
         * pushes the value back into the adapter, so the highlight always follows the ViewModel.
         */
        public final void onTimeClick(TravelScheduleAndSite.STime it) {
            Intrinsics.checkNotNullParameter(it, "it");
            TravelOrderViewModel travelOrderViewModel = TravelSelectSiteFragment.this.viewModel;
            if (travelOrderViewModel == null) {
                // Throws when viewModel has not been assigned yet, so the null assignment after it
                // is never reached; the same pattern guards every lateinit field below.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                travelOrderViewModel = null;
            }
            travelOrderViewModel.getSelectedTime().setValue(it);
        }

        @Override
        public Object invoke(Object object) {
            // The untyped argument is cast; an item of any other type would raise
            // ClassCastException here.
            this.onTimeClick((TravelScheduleAndSite.STime)object);
            // Function1 must return a value; Unit stands for none.
            return Unit.INSTANCE;
        }
    }

    public final class SiteClickHandler extends Lambda implements Function1 {
        public SiteClickHandler() {
            super(1);
        }

        /**
         * The same round trip as onTimeClick, but for the boarding stop; its observer also
         * rewrites both price texts.
         */
        public final void onSiteClick(TravelScheduleAndSite.Site it) {
            Intrinsics.checkNotNullParameter(it, "it");
            TravelOrderViewModel travelOrderViewModel = TravelSelectSiteFragment.this.viewModel;
            if (travelOrderViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                travelOrderViewModel = null;
            }
            travelOrderViewModel.getSelectedSite().setValue(it);
        }

        @Override
        public Object invoke(Object object) {
            this.onSiteClick((TravelScheduleAndSite.Site)object);
            return Unit.INSTANCE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_travel_select_site, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026t_site, container, false)");
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only the toolbar's up arrow is handled, by passing it to the activity's back handling so
        // the back stack pops just as with the system back key.
        if (item.getItemId() == android.R.id.home) {
            ComponentActivity componentActivity = this.getActivity();
            if (componentActivity != null) {
                componentActivity.onBackPressed();
            }
        }
        // False is returned for every item, including home, so the event is also offered to other
        // menu handlers.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The activity is cast to AppCompatActivity; the toolbar must become the support action
        // bar first, or the two home flags below would have no action bar to act on.
        AppCompatActivity appCompatActivity = (AppCompatActivity)this.getActivity();
        if (appCompatActivity != null) {
            View rootView = this.getView();
            appCompatActivity.setSupportActionBar((Toolbar)(rootView == null ? null : rootView.findViewById(ResourceIds.toolbar)));
        }
        if ((appCompatActivity = (AppCompatActivity)this.getActivity()) != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        if ((appCompatActivity = (AppCompatActivity)this.getActivity()) != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Without this, onOptionsItemSelected would not receive the up-arrow tap.
        this.setHasOptionsMenu(true);
        this.setTitle("\u9009\u62e9\u53d1\u8f66\u65f6\u95f4\u4e0e\u7ad9\u70b9");
        Function1 timeClick = new TimeClickHandler();
        this.timeAdapter = new TravelTimeAdapter(timeClick);
        RecyclerView recyclerView = (RecyclerView)this.getView().findViewById(ResourceIds.timeRecyclerView);
        // Four departure times per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        RecyclerView recyclerView2 = (RecyclerView)this.getView().findViewById(ResourceIds.timeRecyclerView);
        TravelTimeAdapter travelTimeAdapter = this.timeAdapter;
        if (travelTimeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeAdapter");
            travelTimeAdapter = null;
        }
        recyclerView2.setAdapter(travelTimeAdapter);
        ((RecyclerView)this.getView().findViewById(ResourceIds.timeRecyclerView)).addItemDecoration(new GridSpacingItemDecoration(4, 16, false));
        Function1 siteClick = new SiteClickHandler();
        this.siteAdapter = new SiteAdapter(siteClick);
        recyclerView = (RecyclerView)this.getView().findViewById(ResourceIds.siteRecyclerView);
        // Horizontal, not reversed, so the stops scroll sideways in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView2 = (RecyclerView)this.getView().findViewById(ResourceIds.siteRecyclerView);
        SiteAdapter siteAdapter = this.siteAdapter;
        if (siteAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("siteAdapter");
            siteAdapter = null;
        }
        recyclerView2.setAdapter(siteAdapter);
        ((LinearLayout)this.getView().findViewById(ResourceIds.confirmButton)).setOnClickListener(clicked -> onConfirmClick(this, clicked));
        ApiClient apiClient = ApiClient.INSTANCE;
        String baseUrl = ApiConfig.INSTANCE.getEpBaseUrl();
        // The RxJava2 call adapter lets TravelService methods return RxJava types. A new client
        // and service are built each time the view is created, but only the first one reaches the
        // ViewModel.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(apiClient.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        TravelService service = retrofit.create(TravelService.class);
        Intrinsics.checkNotNullExpressionValue(service, "Builder()\n              \u2026   .create(T::class.java)");
        int routeId = this.requireArguments().getInt("routeId");
        int passengerCount = this.requireArguments().getInt("passengerCount");
        // String.valueOf turns a missing date into the text "null" rather than a null reference.
        String selectDate = String.valueOf(this.requireArguments().getString("selectDate"));
        ViewModelProvider.Factory factory = new TravelOrderViewModel.TravelOrderViewModelFactory(service, routeId, passengerCount, selectDate);
        // The factory only runs the first time for this fragment; after that the provider returns
        // the stored ViewModel with its state, and the newly built service is not used.
        this.viewModel = new ViewModelProvider(this, factory).get(TravelOrderViewModel.class);
        Intrinsics.checkNotNullExpressionValue(this.viewModel, "ViewModelProvider(\n     \u2026iteViewModel::class.java)");
        // Must come after viewModel is assigned, because each observer reads it.
        this.observeViewModel();
    }

    public final void observeViewModel() {
        TravelOrderViewModel travelOrderViewModel = this.viewModel;
        if (travelOrderViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            travelOrderViewModel = null;
        }
        TravelSelectSiteFragment travelSelectSiteFragment = this;
        // Observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed. A new view gets the current values again, which is why the order result and
        // the error message are reset to null after they are handled.
        travelOrderViewModel.getScheduleData().observe(this.getViewLifecycleOwner(), data -> onScheduleChanged(travelSelectSiteFragment, data));
        travelOrderViewModel.getOrderResult().observe(this.getViewLifecycleOwner(), data -> onOrderCreated(travelSelectSiteFragment, data));
        travelOrderViewModel.getScheduleLoading().observe(this.getViewLifecycleOwner(), loading -> onScheduleLoadingChanged(travelSelectSiteFragment, loading));
        travelOrderViewModel.getOrderLoading().observe(this.getViewLifecycleOwner(), loading -> onOrderLoadingChanged(travelSelectSiteFragment, loading));
        travelOrderViewModel.getErrorMsg().observe(this.getViewLifecycleOwner(), message -> onErrorMessage(travelSelectSiteFragment, message));
        travelOrderViewModel.getSelectedTime().observe(this.getViewLifecycleOwner(), time -> onSelectedTimeChanged(travelSelectSiteFragment, time));
        travelOrderViewModel.getSelectedSite().observe(this.getViewLifecycleOwner(), site -> onSelectedSiteChanged(travelSelectSiteFragment, site));
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast:
     * schedule not loaded, no time picked, no stop picked. For example, with the schedule loaded
     * and a time picked but no stop, only the third toast appears and no order is sent.
     */
    public static final void onConfirmClick(TravelSelectSiteFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TravelOrderViewModel travelOrderViewModel = this$0.viewModel;
        TravelOrderViewModel travelOrderViewModel2 = null;
        if (travelOrderViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            travelOrderViewModel = null;
        }
        // A null schedule means loading has produced no data, so this case is reported with the
        // network error text.
        if (travelOrderViewModel.getScheduleData().getValue() == null) {
            Context context = this$0.getContext();
            if (context != null) {
                ToastUtils.showToast(context, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_SHORT);
            }
            return;
        }
        travelOrderViewModel2 = this$0.viewModel;
        if (travelOrderViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            travelOrderViewModel2 = null;
        }
        if (travelOrderViewModel2.getSelectedTime().getValue() == null) {
            Context context = this$0.getContext();
            if (context != null) {
                ToastUtils.showToast(context, "\u8bf7\u9009\u62e9\u53d1\u8f66\u65f6\u95f4", Toast.LENGTH_SHORT);
            }
            return;
        }
        travelOrderViewModel2 = this$0.viewModel;
        if (travelOrderViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            travelOrderViewModel2 = null;
        }
        if (travelOrderViewModel2.getSelectedSite().getValue() == null) {
            Context context = this$0.getContext();
            if (context != null) {
                ToastUtils.showToast(context, "\u8bf7\u9009\u62e9\u4e0a\u8f66\u7ad9\u70b9", Toast.LENGTH_SHORT);
            }
            return;
        }
        travelOrderViewModel2 = this$0.viewModel;
        if (travelOrderViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            travelOrderViewModel2 = null;
        }
        // The result arrives later through getOrderResult, and progress through getOrderLoading.
        travelOrderViewModel2.createOrder();
    }

    /**
     * Runs for each new schedule value: it fills the header texts, then replaces both adapter
     * lists.
     */
    public static final void onScheduleChanged(TravelSelectSiteFragment this$0, TravelScheduleAndSite scheduleAndSite) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((TextView)this$0.getView().findViewById(ResourceIds.routeNameText)).setText(scheduleAndSite.getRouteName());
        ((TextView)this$0.getView().findViewById(ResourceIds.startSiteText)).setText(scheduleAndSite.getSiteStartName());
        ((TextView)this$0.getView().findViewById(ResourceIds.endSiteText)).setText(scheduleAndSite.getSiteEndName());
        TextView textView = (TextView)this$0.getView().findViewById(ResourceIds.timeRangeText);
        StringBuilder stringBuilder = new StringBuilder();
        // The range runs from the first entry's start time to the last entry's, in list order.
        // Times 07:00, 08:30 and 18:00 give "07:00 - 18:00"; an empty list gives "null - null",
        // because StringBuilder writes a null as that word.
        TravelScheduleAndSite.STime sTime2 = CollectionsKt.firstOrNull(scheduleAndSite.getSTime());
        StringBuilder rangeBuilder = stringBuilder.append(sTime2 == null ? null : sTime2.getStartTime()).append(" - ");
        TravelScheduleAndSite.STime sTime3 = CollectionsKt.lastOrNull(scheduleAndSite.getSTime());
        textView.setText(rangeBuilder.append(sTime3 == null ? null : sTime3.getStartTime()).toString());
        ((TextView)this$0.getView().findViewById(ResourceIds.routeTimeText)).setText(("\u9884\u8ba1" + scheduleAndSite.getRouteTime() + "\u5206\u949f"));
        ((TextView)this$0.getView().findViewById(ResourceIds.priceText)).setText(("\uffe5" + scheduleAndSite.getPriceDis()));
        ((TextView)this$0.getView().findViewById(ResourceIds.distanceText)).setText(("\u5168\u7a0b" + scheduleAndSite.getRouteDistance() + "\u516c\u91cc"));
        TravelTimeAdapter travelTimeAdapter = this$0.timeAdapter;
        TravelTimeAdapter travelTimeAdapter2 = null;
        if (travelTimeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeAdapter");
            travelTimeAdapter = null;
        }
        // Clearing and then adding replaces the adapter's list in place; notifyDataSetChanged then
        // redraws every row, since any position may have changed.
        travelTimeAdapter.getTimeList().clear();
        travelTimeAdapter = this$0.timeAdapter;
        if (travelTimeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeAdapter");
            travelTimeAdapter = null;
        }
        travelTimeAdapter.getTimeList().addAll(scheduleAndSite.getSTime());
        travelTimeAdapter2 = this$0.timeAdapter;
        if (travelTimeAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeAdapter");
            travelTimeAdapter2 = null;
        }
        travelTimeAdapter2.notifyDataSetChanged();
        SiteAdapter siteAdapter = this$0.siteAdapter;
        SiteAdapter siteAdapter2 = null;
        if (siteAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("siteAdapter");
            siteAdapter = null;
        }
        // The stop list is replaced the same way; the selected time and stop held in the ViewModel
        // are not cleared here.
        siteAdapter.getSites().clear();
        SiteAdapter siteAdapter3 = this$0.siteAdapter;
        if (siteAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("siteAdapter");
            siteAdapter3 = null;
        }
        siteAdapter3.getSites().addAll(scheduleAndSite.getSite());
        siteAdapter2 = this$0.siteAdapter;
        if (siteAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("siteAdapter");
            siteAdapter2 = null;
        }
        siteAdapter2.notifyDataSetChanged();
    }

    /**
     * Null means both "no order yet" and the reset value written at the end, so the early return
     * keeps the ticket screen from opening twice.
     */
    public static final void onOrderCreated(TravelSelectSiteFragment this$0, TravelCreateOrderResponse data) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (data == null) {
            return;
        }
        TravelBuyTicketFragment orderInfo = TravelBuyTicketFragment.factory.newInstance(data);
        FragmentManager fragmentManager = this$0.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int n = R.anim.enter_from_right;
        int n2 = R.anim.exit_to_left;
        int n3 = R.anim.enter_from_left;
        int n4 = R.anim.exit_to_right;
        // Replaces the content frame with the ticket fragment and adds the step to the back stack,
        // so back returns here; the four animations are for enter, exit, pop-enter and pop-exit.
        fragmentTransaction.setCustomAnimations(n, n2, n3, n4).replace(R.id.contentFrame, orderInfo).addToBackStack("TransportBuyTicketInfoFragment").commit();
        TravelOrderViewModel travelOrderViewModel = this$0.viewModel;
        if (travelOrderViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            travelOrderViewModel = null;
        }
        // Clearing the result stops a recreated view, which receives the current value again, from
        // repeating the navigation.
        travelOrderViewModel.getOrderResult().setValue(null);
    }

    public static final void onScheduleLoadingChanged(TravelSelectSiteFragment this$0, Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null loading value throws here instead of being treated as false.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // INVISIBLE rather than GONE keeps each layout's space, so the screen does
        // not jump when loading ends.
        if (it.booleanValue()) {
            ((ConstraintLayout)this$0.getView().findViewById(ResourceIds.contentLayout)).setVisibility(View.INVISIBLE);
            ((FrameLayout)this$0.getView().findViewById(ResourceIds.loadingLayout)).setVisibility(View.VISIBLE);
        } else {
            ((ConstraintLayout)this$0.getView().findViewById(ResourceIds.contentLayout)).setVisibility(View.VISIBLE);
            ((FrameLayout)this$0.getView().findViewById(ResourceIds.loadingLayout)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the dialog each time the flag turns true and dismisses it when it turns false; a false
     * that comes before any true does nothing.
     */
    public static final void onOrderLoadingChanged(TravelSelectSiteFragment this$0, Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.booleanValue()) {
            if (this$0.loadingDialog == null) {
                this$0.loadingDialog = LoadingTextDialogFragment.Companion.newInstance("\u6b63\u5728\u63d0\u4ea4...");
            }
            LoadingTextDialogFragment loadingTextDialogFragment = this$0.loadingDialog;
            Intrinsics.checkNotNull(loadingTextDialogFragment);
            // Shown through the parent fragment manager under a fixed tag.
            loadingTextDialogFragment.show(this$0.getParentFragmentManager(), "Loading");
        } else {
            LoadingTextDialogFragment loadingTextDialogFragment = this$0.loadingDialog;
            if (loadingTextDialogFragment != null) {
                loadingTextDialogFragment.dismiss();
            }
        }
    }

    public static final void onErrorMessage(TravelSelectSiteFragment this$0, String it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Null is the reset value written below, so a recreated view does not show the old message.
        if (it == null) {
            return;
        }
        Context context = this$0.getContext();
        if (context != null) {
            ToastUtils.showToast(context, it, Toast.LENGTH_SHORT);
        }
        this$0.viewModel.getErrorMsg().setValue(null);
    }

    /**
     * The selected time, including null, goes straight to the adapter, and all rows are redrawn so
     * the old highlight clears.
     */
    public static final void onSelectedTimeChanged(TravelSelectSiteFragment this$0, TravelScheduleAndSite.STime time) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TravelTimeAdapter travelTimeAdapter = this$0.timeAdapter;
        TravelTimeAdapter travelTimeAdapter2 = null;
        if (travelTimeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeAdapter");
            travelTimeAdapter = null;
        }
        travelTimeAdapter.setSelectedTime(time);
        travelTimeAdapter2 = this$0.timeAdapter;
        if (travelTimeAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeAdapter");
            travelTimeAdapter2 = null;
        }
        travelTimeAdapter2.notifyDataSetChanged();
    }

    /**
     * Besides moving the highlight, this rewrites the price texts, so they depend on which stop is
     * selected.
     */
    public static final void onSelectedSiteChanged(TravelSelectSiteFragment this$0, TravelScheduleAndSite.Site site) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SiteAdapter siteAdapter = this$0.siteAdapter;
        SiteAdapter siteAdapter2 = null;
        if (siteAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("siteAdapter");
            siteAdapter = null;
        }
        siteAdapter.setSelectedSite(site);
        siteAdapter2 = this$0.siteAdapter;
        if (siteAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("siteAdapter");
            siteAdapter2 = null;
        }
        // Every row is redrawn, so both the old and the new selection update.
        siteAdapter2.notifyDataSetChanged();
        ((TextView)this$0.getView().findViewById(ResourceIds.priceText)).setText(String.valueOf(site.getPrice()));
        ((TextView)this$0.getView().findViewById(ResourceIds.totalPriceText)).setText(("\uffe5 " + Double.valueOf(site.getPrice() * this$0.requireArguments().getInt("passengerCount"))));
    }
}
