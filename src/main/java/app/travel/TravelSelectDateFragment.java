/*
 * Lets the user pick a departure date and a passenger count for one route, then moves on to site
 * selection. onViewCreated builds a Retrofit TravelService, creates a TravelSelectDateViewModel
 * for the routeId argument, and calls observeViewModel. That method binds four LiveData values to
 * the views: detail, selected date, loading and passenger count. The calendar listener and the
 * plus and minus buttons write into the view model, and the observers redraw the screen from it,
 * so the view model holds the state these methods share. The next-step click checks that value and
 * others, then replaces the content frame with TravelSelectSiteFragment.
 */
package app.travel;

import android.app.Activity;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;
import app.dialog.TransportRuleDialog;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TravelDetailSelectDate;
import cn.dalrivex.shuntongbus.net.TravelService;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import kotlin.collections.CollectionsKt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

import util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Create instances through FACTORY.newInstance so that the routeId argument exists, because
 * requireArguments in onViewCreated and onNextStepClick throws when no arguments are set.
 */
public final class TravelSelectDateFragment extends BaseFragment {
    public static final Companion FACTORY = new Companion();
    /**
     * Assigned in onViewCreated, so the click handlers and observers that read it must not run
     * before then.
     */
    public TravelSelectDateViewModel viewModel;

    /**
     * Throws the given throwable without a checked-exception declaration: the cast to T is erased
     * at runtime, so a checked exception such as ParseException can leave a lambda that cannot
     * declare it. No RuntimeException is ever returned; the return type only lets callers write
     * throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looks the view up in the current root view; null while the fragment has no view.
    private View findViewInRoot(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    /**
     * Runs three guards in order, and each one shows a toast (when a context is attached) and
     * returns. The rule checkbox must be checked, the loaded detail must have at least one pbTime
     * entry, and a date must be selected. A detail that has not loaded yet is treated the same as
     * having no departures.
     */
    private void onNextStepClick(View view) {
        if (!((AppCompatCheckBox) findViewInRoot(ResourceIds.agree_rule_check)).isChecked()) {
            Context context = getContext();
            if (context != null) {
                ToastUtils.showToast(context, "\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u300a\u8d2d\u7968\u89c4\u5219\u300b");
            }
            return;
        }
        TravelDetailSelectDate detail = viewModel.getDetail().getValue();
        Collection<TravelDetailSelectDate.PbTime> pbTime = detail == null ? null : detail.getPbTime();
        if (pbTime == null || pbTime.isEmpty()) {
            Context context = getContext();
            if (context != null) {
                ToastUtils.showToast(context,
                        "\u8be5\u73ed\u6b21\u8fd1\u671f\u65e0\u53d1\u8f66\u8ba1\u5212\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u73ed\u6b21\u3002");
            }
            return;
        }
        if (viewModel.getSelectDate().getValue() == null) {
            Context context = getContext();
            if (context != null) {
                ToastUtils.showToast(context, "\u8bf7\u5148\u9009\u62e9\u8d2d\u7968\u65f6\u95f4");
            }
            return;
        }
        // Only the day part is passed on as a yyyy-MM-dd string; the time of day held in the Date
        // is dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int routeId = requireArguments().getInt("routeId", 0);
        int passengerCount = viewModel.getPassengerCount().getValue();
        String selectDate = format.format(viewModel.getSelectDate().getValue());
        TravelSelectSiteFragment fragment =
                TravelSelectSiteFragment.Companion.newInstance(routeId, passengerCount, selectDate);
        // Replacing the fragment and adding it to the back stack lets Back return to this date
        // screen; the four animations cover forward enter and exit, then pop enter and exit.
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                        R.anim.exit_to_right)
                .replace(R.id.contentFrame, fragment)
                .addToBackStack("TransportSelectSiteFragment")
                .commit();
    }

    /**
     * Adds one to the count; a null count stays null rather than becoming 1.
     */
    private void onAddPassengerClick(View view) {
        MutableLiveData<Integer> data = viewModel.getPassengerCount();
        Integer value = viewModel.getPassengerCount().getValue();
        data.setValue(value != null ? Integer.valueOf(value + 1) : null);
    }

    /**
     * Stops at 1: when the count is exactly 1 the click does nothing, so 3 goes to 2, then to 1,
     * and further clicks leave it at 1.
     */
    private void onMinusPassengerClick(View view) {
        Integer value = viewModel.getPassengerCount().getValue();
        if (value == null || value != 1) {
            MutableLiveData<Integer> data = viewModel.getPassengerCount();
            Integer current = viewModel.getPassengerCount().getValue();
            data.setValue(current != null ? Integer.valueOf(current - 1) : null);
        }
    }

    /**
     * The Integer overload of String.valueOf is the Object one, so a null count is shown as the
     * text null.
     */
    private void showPassengerCount(Integer count) {
        ((TextView) findViewInRoot(ResourceIds.passenger_count_text)).setText(String.valueOf(count));
    }

    /**
     * Fills the route texts, then turns each pbTime start time into a CalendarDay. The calendar
     * gets two decorators: the first has an empty list, so it disables every day, and the second
     * re-enables the departure days, leaving only those selectable. Each call adds both decorators
     * again.
     */
    private void showDetail(TravelSelectDateViewModel model, TravelDetailSelectDate date) throws ParseException {
        ((TextView) findViewInRoot(ResourceIds.route_name_text)).setText(date.getRouteName());
        ((TextView) findViewInRoot(ResourceIds.start_site_text)).setText(date.getSiteStartName());
        ((TextView) findViewInRoot(ResourceIds.end_site_text)).setText(date.getSiteEndName());
        List<TravelDetailSelectDate.STime> sTimes = date.getSTime();
        // With an empty sTime list both ends are null, and StringBuilder appends them as text,
        // giving null - null.
        TravelDetailSelectDate.STime firstTime = sTimes.isEmpty() ? null : sTimes.get(0);
        TravelDetailSelectDate.STime lastTime = sTimes.isEmpty() ? null : sTimes.get(sTimes.size() - 1);
        ((TextView) findViewInRoot(ResourceIds.time_range_text)).setText(new StringBuilder()
                .append(firstTime == null ? null : firstTime.getStartTime())
                .append(" - ")
                .append(lastTime == null ? null : lastTime.getStartTime())
                .toString());
        ((TextView) findViewInRoot(ResourceIds.route_time_text))
                .setText("\u9884\u8ba1" + date.getRouteTime() + "\u5206\u949f");
        ((TextView) findViewInRoot(ResourceIds.price_text)).setText("\uffe5" + date.getPriceDis());
        ((TextView) findViewInRoot(ResourceIds.route_distance_text))
                .setText("\u5168\u7a0b" + date.getRouteDistance() + "\u516c\u91cc");
        List<TravelDetailSelectDate.PbTime> pbTime = date.getPbTime();
        Collection<CalendarDay> departDays = new ArrayList<>(pbTime.size());
        for (TravelDetailSelectDate.PbTime time : pbTime) {
            Calendar instance = Calendar.getInstance();
            // Every start time must parse as yyyy-MM-dd HH:mm; otherwise a ParseException leaves
            // showDetail and the detail observer rethrows it unchecked.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time.getStartTime());
            instance.setTime(startDate);
            // Calendar.MONTH is 0-based while CalendarDay months are 1-based, so a January start
            // (MONTH 0) becomes CalendarDay month 1.
            departDays.add(CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                    instance.get(Calendar.DAY_OF_MONTH)));
        }
        // The list keeps the response order of pbTime, so firstDay is the first entry returned,
        // not necessarily the earliest date.
        List<CalendarDay> days = CollectionsKt.toList(departDays);
        CalendarDay firstDay = days.isEmpty() ? null : days.get(0);
        // Preselect the first departure day when nothing is selected yet
        if (firstDay != null && model.getSelectDate().getValue() == null) {
            // Calendar.getInstance starts at the current moment, and only year, month (converted
            // back to 0-based) and day are overwritten, so the hours and minutes stay at the
            // current time.
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.YEAR, firstDay.getYear());
            instance.set(Calendar.MONTH, firstDay.getMonth() - 1);
            instance.set(Calendar.DAY_OF_MONTH, firstDay.getDay());
            // Setting the value triggers the selected-date observer, which shows the date and
            // highlights it in the calendar.
            model.getSelectDate().setValue(instance.getTime());
        }
        ((MaterialCalendarView) findViewInRoot(ResourceIds.calendar_view))
                .addDecorator(new DisabledDayDecorator(requireActivity(), new ArrayList<>()));
        ((MaterialCalendarView) findViewInRoot(ResourceIds.calendar_view))
                .addDecorator(new EnabledDayDecorator(requireActivity(), days));
    }

    /**
     * Called by the selected-date observer for both user taps and the preselection in showDetail,
     * so the text field and the calendar highlight always show the same day.
     */
    private void showSelectDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        ((TextView) findViewInRoot(ResourceIds.selected_date_text)).setText(format.format(date));
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        ((MaterialCalendarView) findViewInRoot(ResourceIds.calendar_view))
                .setSelectedDate(CalendarDay.from(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1,
                        instance.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden view's space in the layout, so switching
     * between loading and content does not shift the layout.
     */
    private void showLoading(Boolean loading) {
        if (loading) {
            ((ScrollView) findViewInRoot(ResourceIds.content_scroll)).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewInRoot(ResourceIds.loading_layout)).setVisibility(View.VISIBLE);
            return;
        }
        ((ScrollView) findViewInRoot(ResourceIds.content_scroll)).setVisibility(View.VISIBLE);
        ((FrameLayout) findViewInRoot(ResourceIds.loading_layout)).setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the tapped day whatever the selected flag says, and like the preselection it keeps
     * the current time of day. The selected-date observer then redraws the text and the highlight.
     */
    private void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, date.getYear());
        instance.set(Calendar.MONTH, date.getMonth() - 1);
        instance.set(Calendar.DAY_OF_MONTH, date.getDay());
        viewModel.getSelectDate().setValue(instance.getTime());
    }

    /**
     * Opens the ticket rule page in a dialog, shown from the parent fragment manager.
     */
    private void showTicketRule(View view) {
        TransportRuleDialog.Companion.newInstance("http://tickets.example/Content/static/travel_ticket_rule.html")
                .show(getParentFragmentManager(), "TransportTicketRuleDialog");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_travel_select_date, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The layout's toolbar becomes the activity's action bar, with home shown as an up arrow.
        // Its clicks reach onOptionsItemSelected because setHasOptionsMenu is turned on below.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar((Toolbar) findViewInRoot(ResourceIds.toolbar));
        }
        AppCompatActivity appCompatActivity2 = (AppCompatActivity) getActivity();
        if (appCompatActivity2 != null) {
            ActionBar supportActionBar = appCompatActivity2.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowHomeEnabled(true);
            }
        }
        AppCompatActivity appCompatActivity3 = (AppCompatActivity) getActivity();
        if (appCompatActivity3 != null) {
            ActionBar supportActionBar2 = appCompatActivity3.getSupportActionBar();
            if (supportActionBar2 != null) {
                supportActionBar2.setDisplayHomeAsUpEnabled(true);
            }
        }
        setHasOptionsMenu(true);
        setTitle("\u9009\u62e9\u4e58\u8f66\u65e5\u671f");
        ((MaterialCalendarView) findViewInRoot(ResourceIds.calendar_view))
                .setOnDateChangedListener((widget, date, selected) -> onDateSelected(widget, date, selected));
        ((TextView) findViewInRoot(ResourceIds.ticket_rule_text)).setOnClickListener(this::showTicketRule);
        ((LinearLayout) findViewInRoot(ResourceIds.next_step_layout)).setOnClickListener(this::onNextStepClick);
        ((ImageView) findViewInRoot(ResourceIds.add_passenger_button)).setOnClickListener(this::onAddPassengerClick);
        ((ImageView) findViewInRoot(ResourceIds.minus_passenger_button))
                .setOnClickListener(this::onMinusPassengerClick);
        // A new Retrofit instance is built on each view creation, using the shared HTTP client,
        // the app's Gson instance, a date converter and RxJava2 call adapters.
        ApiClient apiClient = ApiClient.INSTANCE;
        String epBaseUrl = ApiConfig.INSTANCE.getEpBaseUrl();
        TravelService service = new Retrofit.Builder().baseUrl(epBaseUrl).client(apiClient.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(TravelService.class);
        int routeId = requireArguments().getInt("routeId");
        TravelSelectDateViewModel.Factory factory = new TravelSelectDateViewModel.Factory(service, routeId);
        // A ViewModelProvider scoped to this fragment returns the existing view model when the
        // view is recreated. The factory is only used when no instance exists yet, so a service
        // built on a later call is not passed in.
        viewModel = new ViewModelProvider(this, factory).get(TravelSelectDateViewModel.class);
        // Must come after the viewModel assignment, because observeViewModel reads that field.
        observeViewModel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow acts as Back. Returning false still lets other menu handlers see the item.
        if (menuItem.getItemId() == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }
        return false;
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed and are
     * added again for the next view. On becoming active, each one redraws from the value already
     * held by the view model.
     */
    public final void observeViewModel() {
        TravelSelectDateViewModel model = viewModel;
        model.getDetail().observe(getViewLifecycleOwner(), date -> {
            try {
                showDetail(model, date);
            } catch (ParseException e) {
                // ParseException is checked and the observer lambda cannot declare it, so rethrow
                // passes it on unchecked.
                throw rethrow(e);
            }
        });
        model.getSelectDate().observe(getViewLifecycleOwner(), this::showSelectDate);
        model.getLoading().observe(getViewLifecycleOwner(), this::showLoading);
        model.getPassengerCount().observe(getViewLifecycleOwner(), this::showPassengerCount);
    }

    // Enables the days that have a departure
    public static final class EnabledDayDecorator implements DayViewDecorator {
        /**
         * The departure days that stay selectable; the list is shared with showDetail, not copied.
         */
        public final List<CalendarDay> currentDay;

        public EnabledDayDecorator(Activity activity, List<CalendarDay> currentDay) {
            this.currentDay = currentDay;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Matches on the year, month and day fields rather than on object equality.
            for (CalendarDay item : currentDay) {
                if (item.getYear() == day.getYear() && item.getMonth() == day.getMonth()
                        && item.getDay() == day.getDay()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Takes effect after the empty-list decorator has disabled every day, so these days
            // end up enabled.
            view.setDaysDisabled(false);
        }
    }

    // Disables every day that is not in the list
    public static final class DisabledDayDecorator implements DayViewDecorator {
        /**
         * Days excluded from disabling; showDetail passes an empty list, so this decorator applies
         * to every day.
         */
        public final List<CalendarDay> currentDay;

        public DisabledDayDecorator(Activity activity, List<CalendarDay> currentDay) {
            this.currentDay = currentDay;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Returns true for any day not found in the list, which is every day when the list is
            // empty.
            for (CalendarDay item : currentDay) {
                if (item.getYear() == day.getYear() && item.getMonth() == day.getMonth()
                        && item.getDay() == day.getDay()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    /**
     * newInstance stores routeId in the arguments bundle, which onViewCreated and onNextStepClick
     * then read.
     */
    public static final class Companion {
        public Companion() {}

        public final TravelSelectDateFragment newInstance(int routeId) {
            Bundle bundle = new Bundle();
            bundle.putInt("routeId", routeId);
            TravelSelectDateFragment fragment = new TravelSelectDateFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
