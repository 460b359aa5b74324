/*
 * Lets the user choose a travel date and passenger count for one route, then opens the
 * site-selection screen for that choice. onViewCreated sets up the toolbar, limits the calendar to
 * today through two days ahead, wires clicks to the static handlers, and builds a
 * TransportService-backed view model keyed by the routeId argument. observeViewModel then pushes
 * each LiveData value (line detail, selected date, loading flag, passenger count) into the views.
 * The handlers only write back into that LiveData, so every on-screen change passes through the
 * observers. The handlers read viewModel, so they work only after onViewCreated has assigned it.
 */
package transport.ui;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;

import app.dialog.TransportRuleDialog;

import app.res.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetailSelectDate;
import cn.dalrivex.shuntongbus.net.TransportService;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

import util.ToastUtils;

/**
 * Screen state lives in the view model; the static methods below take the fragment explicitly and
 * are reached only through the lambdas registered in onViewCreated and observeViewModel.
 */
public final class TransportSelectDateFragment extends BaseFragment {
    /**
     * Holds newInstance, the way callers create this fragment with its routeId argument.
     */
    public static final Companion Companion = new Companion();
    /**
     * Assigned in onViewCreated before observeViewModel runs.
     */
    public TransportLineSelectDateViewModel viewModel;

    /**
     * Moves forward only after two checks, each showing a toast and returning on failure: the rule
     * checkbox must be ticked, and the loaded line detail must list at least one departure.
     */
    public static final void onNextClick(TransportSelectDateFragment fragment, View view) {
        View root = fragment.getView();
        if (!((AppCompatCheckBox) (root == null ? null : root.findViewById(ResourceIds.ruleCheckBox))).isChecked()) {
            Context context = fragment.getContext();
            if (context != null) {
                ToastUtils.showToast$default(context,
                        "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u300a\u8d2d\u7968\u89c4\u5219\u300b", 0, 2, null);
            }
            return;
        }
        // While the detail is still loading this is null, and it is treated the same as an empty
        // departure list.
        TransportLineDetailSelectDate value = fragment.viewModel.getSelectDates().getValue();
        Collection<?> collection;
        if (value == null) {
            collection = null;
        } else {
            collection = value.getSTime();
        }
        if (collection == null || collection.isEmpty()) {
            Context context = fragment.getContext();
            if (context != null) {
                ToastUtils.showToast$default(context,
                        "\u8be5\u7ebf\u8def\u4eca\u65e5\u5df2\u65e0\u73ed\u6b21\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u7ebf\u8def\u3002",
                        0, 2, null);
            }
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Falls back to 0 if the argument is missing, whereas onViewCreated reads it without a
        // default.
        int routeId = fragment.requireArguments().getInt("routeId", 0);
        int passengerCount = fragment.viewModel.getPassengerCount().getValue();
        Date selectDate = fragment.viewModel.getSelectDate().getValue();
        // Only the day survives the yyyy-MM-dd pattern; the time of day that onDateChanged's
        // Calendar carries is dropped.
        String date = format.format(selectDate);
        SelectSiteFragment next = SelectSiteFragment.Companion.newInstance(routeId, passengerCount, date);
        // Replaces this screen inside contentFrame and adds the step to the back stack, so going
        // back restores it; the four animations cover enter, exit and their reverse on pop.
        fragment.getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right).replace(R.id.contentFrame, next).addToBackStack("TransportSelectSiteFragment")
                .commit();
    }

    /**
     * No upper limit is applied; a null count stays null, and the passenger-count observer shows
     * the new value.
     */
    public static final void onPassengerIncrease(TransportSelectDateFragment fragment, View view) {
        MutableLiveData<Integer> data = fragment.viewModel.getPassengerCount();
        Integer value = fragment.viewModel.getPassengerCount().getValue();
        data.setValue(value != null ? Integer.valueOf(value.intValue() + 1) : null);
    }

    /**
     * Tracing the guard: 3 becomes 2 and 2 becomes 1, but at 1 nothing is written.
     */
    public static final void onPassengerDecrease(TransportSelectDateFragment fragment, View view) {
        Integer value = fragment.viewModel.getPassengerCount().getValue();
        // At least one passenger is always kept
        if (value == null || value.intValue() != 1) {
            MutableLiveData<Integer> data = fragment.viewModel.getPassengerCount();
            Integer current = fragment.viewModel.getPassengerCount().getValue();
            data.setValue(current != null ? Integer.valueOf(current.intValue() - 1) : null);
        }
    }

    /**
     * Fills the route header and summary views from the loaded detail; it runs whenever the
     * selectDates LiveData changes.
     */
    public static final void updateLineDetail(TransportSelectDateFragment fragment, TransportLineDetailSelectDate date) {
        View view = fragment.getView();
        ((TextView) (view == null ? null : view.findViewById(ResourceIds.routeNameText))).setText(date.getRouteName());
        View view2 = fragment.getView();
        ((TextView) (view2 == null ? null : view2.findViewById(ResourceIds.startSiteText))).setText(date.getSiteStartName());
        View view3 = fragment.getView();
        ((TextView) (view3 == null ? null : view3.findViewById(ResourceIds.endSiteText))).setText(date.getSiteEndName());
        TextView timeText;
        String text;
        // An empty departure list shows a fixed no-schedule message instead of a range.
        if (date.getSTime().isEmpty()) {
            View view5 = fragment.getView();
            timeText = (TextView) (view5 == null ? null : view5.findViewById(ResourceIds.timeRangeText));
            text = "\u4eca\u65e5\u65e0\u6392\u73ed";
        } else {
            View view5 = fragment.getView();
            timeText = (TextView) (view5 == null ? null : view5.findViewById(ResourceIds.timeRangeText));
            // First and last departure of the day
            StringBuilder builder = new StringBuilder();
            // The range is the start time of the first and last entries in list order, e.g. starts
            // 07:00, 08:30 and 18:00 give "07:00 - 18:00"; list order is taken as departure order.
            TransportLineDetailSelectDate.STime first = CollectionsKt.firstOrNull(date.getSTime());
            StringBuilder builder1 = builder.append(first == null ? null : first.getStartTime())
                    .append(" - ");
            TransportLineDetailSelectDate.STime last = CollectionsKt.lastOrNull(date.getSTime());
            text = builder1.append(last == null ? null : last.getStartTime()).toString();
        }
        timeText.setText(text);
        View view5 = fragment.getView();
        ((TextView) (view5 == null ? null : view5.findViewById(ResourceIds.routeTimeText)))
                .setText("\u9884\u8ba1" + date.getRouteTime() + "\u5206\u949f");
        View view6 = fragment.getView();
        ((TextView) (view6 == null ? null : view6.findViewById(ResourceIds.priceText))).setText("\uffe5" + date.getPriceDis());
        View view7 = fragment.getView();
        ((TextView) (view7 == null ? null : view7.findViewById(ResourceIds.distanceText)))
                .setText("\u5168\u7a0b" + date.getRouteDistance() + "\u516c\u91cc");
    }

    /**
     * Calendar months run 0 to 11, but CalendarDay months run 1 to 12, hence the +1.
     */
    public static final void updateSelectedDate(TransportSelectDateFragment fragment, Date date) {
        // Keeps the date label and the calendar's highlighted day in step with the view model's
        // selected date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        View view = fragment.getView();
        ((TextView) (view == null ? null : view.findViewById(ResourceIds.dateText))).setText(format.format(date));
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        View view1 = fragment.getView();
        ((MaterialCalendarView) (view1 != null ? view1.findViewById(ResourceIds.calendarView) : null))
                .setSelectedDate(CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * The hidden view is INVISIBLE, not GONE, so it keeps its layout space.
     */
    public static final void updateLoadingState(TransportSelectDateFragment fragment, Boolean loading) {
        // Unboxes the LiveData value: true hides the scroll content and shows the loading overlay,
        // false does the reverse.
        boolean booleanValue = loading;
        if (booleanValue) {
            View view1 = fragment.getView();
            ((ScrollView) (view1 == null ? null : view1.findViewById(ResourceIds.scrollView))).setVisibility(View.INVISIBLE);
            View view2 = fragment.getView();
            ((FrameLayout) (view2 != null ? view2.findViewById(ResourceIds.loadingLayout) : null)).setVisibility(View.VISIBLE);
            return;
        }
        View view1 = fragment.getView();
        ((ScrollView) (view1 == null ? null : view1.findViewById(ResourceIds.scrollView))).setVisibility(View.VISIBLE);
        View view2 = fragment.getView();
        ((FrameLayout) (view2 != null ? view2.findViewById(ResourceIds.loadingLayout) : null)).setVisibility(View.INVISIBLE);
    }

    /**
     * String.valueOf on a null Integer would show the text "null".
     */
    public static final void updatePassengerCount(TransportSelectDateFragment fragment, Integer count) {
        View view = fragment.getView();
        ((TextView) (view == null ? null : view.findViewById(ResourceIds.passengerCountText))).setText(String.valueOf(count));
    }

    /**
     * Turns the tapped CalendarDay back into a Date and stores it, so the selection reaches the UI
     * only through the selectDate observer.
     */
    public static final void onDateChanged(TransportSelectDateFragment fragment, MaterialCalendarView widget,
            CalendarDay date, boolean selected) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, date.getYear());
        // CalendarDay months are 1-based, so March (3) becomes Calendar.MONTH 2.
        instance.set(Calendar.MONTH, date.getMonth() - 1);
        instance.set(Calendar.DAY_OF_MONTH, date.getDay());
        // Hour, minute and second stay at the current time, because the Calendar starts from now.
        fragment.viewModel.getSelectDate().setValue(instance.getTime());
    }

    public static final void showTicketRule(TransportSelectDateFragment fragment, View view) {
        // Shown through the parent fragment manager under a fixed tag.
        new TransportRuleDialog().show(fragment.getParentFragmentManager(), "TransportTicketRuleDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_transport_select_date, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes back the same way the system back key does.
        if (item.getItemId() == android.R.id.home) {
            ComponentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's toolbar becomes the action bar, which must exist before the two display
        // flags below can show the up arrow.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            View root = getView();
            activity.setSupportActionBar((Toolbar) (root == null ? null : root.findViewById(ResourceIds.toolbar)));
        }
        AppCompatActivity activity1 = (AppCompatActivity) getActivity();
        if (activity1 != null) {
            ActionBar supportActionBar = activity1.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowHomeEnabled(true);
            }
        }
        AppCompatActivity activity2 = (AppCompatActivity) getActivity();
        if (activity2 != null) {
            ActionBar supportActionBar = activity2.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Without this the fragment would not receive onOptionsItemSelected for the up arrow.
        setHasOptionsMenu(true);
        setTitle("选择乘车日期");
        // Selectable range: today up to two days ahead
        Calendar calendar = Calendar.getInstance();
        int startYear = calendar.get(Calendar.YEAR);
        // CalendarDay needs 1-based months, hence the +1.
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // add rolls over month and year boundaries, e.g. the 30th of a 31-day month plus 2 gives
        // the 1st of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        View view2 = getView();
        ((MaterialCalendarView) (view2 == null ? null : view2.findViewById(ResourceIds.calendarView))).state().edit()
                .setMinimumDate(CalendarDay.from(startYear, startMonth, startDay))
                .setMaximumDate(CalendarDay.from(endYear, endMonth, endDay)).commit();
        View view3 = getView();
        View calendarView = view3 == null ? null : view3.findViewById(ResourceIds.calendarView);
        // Captured once so each listener lambda can hand it to the static handlers.
        TransportSelectDateFragment fragment = this;
        ((MaterialCalendarView) calendarView).setOnDateChangedListener(
                (widget, date, selected) -> onDateChanged(fragment, widget, date, selected));
        View view5 = getView();
        ((TextView) (view5 == null ? null : view5.findViewById(ResourceIds.ticketRuleText)))
                .setOnClickListener(clicked -> showTicketRule(fragment, clicked));
        View view6 = getView();
        ((LinearLayout) (view6 == null ? null : view6.findViewById(ResourceIds.nextLayout)))
                .setOnClickListener(clicked -> onNextClick(fragment, clicked));
        View view7 = getView();
        ((ImageView) (view7 == null ? null : view7.findViewById(ResourceIds.plusImage)))
                .setOnClickListener(clicked -> onPassengerIncrease(fragment, clicked));
        View view8 = getView();
        ((ImageView) (view8 == null ? null : view8.findViewById(ResourceIds.minusImage)))
                .setOnClickListener(clicked -> onPassengerDecrease(fragment, clicked));
        ApiClient apiClient = ApiClient.INSTANCE;
        String baseUrl = ApiConfig.INSTANCE.getEpBaseUrl();
        // Retrofit consults converter factories in the order they are added, so the Gson converter
        // is tried before the date converter; calls are exposed as RxJava2 types.
        TransportService service = new Retrofit.Builder().baseUrl(baseUrl).client(apiClient.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TransportService.class);
        // getInt without a default returns 0 when routeId was never set.
        int routeId = requireArguments().getInt("routeId");
        TransportLineSelectDateViewModel.Factory factory = new TransportLineSelectDateViewModel.Factory(service, routeId);
        // Scoped to this fragment, so the provider returns the existing view model after a
        // configuration change, and the factory only runs when none exists yet.
        viewModel = new ViewModelProvider(this, factory).get(TransportLineSelectDateViewModel.class);
        // Must follow the assignment above, since observeViewModel dereferences viewModel.
        observeViewModel();
    }

    /**
     * Observers are bound to the view lifecycle, so they stop when the view is destroyed, and
     * LiveData delivers any current value as soon as each is registered.
     */
    public final void observeViewModel() {
        TransportSelectDateFragment fragment = this;
        viewModel.getSelectDates().observe(getViewLifecycleOwner(), date -> updateLineDetail(fragment, date));
        viewModel.getSelectDate().observe(getViewLifecycleOwner(), date -> updateSelectedDate(fragment, date));
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> updateLoadingState(fragment, loading));
        viewModel.getPassengerCount().observe(getViewLifecycleOwner(), count -> updatePassengerCount(fragment, count));
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Stores routeId in the arguments Bundle, where onViewCreated and onNextClick read it
         * back.
         */
        public final TransportSelectDateFragment newInstance(int routeId) {
            Bundle args = new Bundle();
            args.putInt("routeId", routeId);
            TransportSelectDateFragment fragment = new TransportSelectDateFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
