/*
 * Lets the user pick a new departure time for an existing ticket and submit the change. The route,
 * order and date passed to newInstance feed a TicketViewModel factory, which onViewCreated builds
 * together with a Retrofit TransportService. The ViewModel then holds the schedule, the selected
 * time, and the loading, submitting, message and success states as LiveData. observeViewModel
 * routes each of these to a static handler that fills the time grid, swaps the loading layouts,
 * shows or hides a dialog, shows a toast or finishes the activity. A tap in the grid goes into the
 * ViewModel, and only the selectedTime observer hands it back to the adapter; the confirm button
 * then asks the ViewModel to alter the ticket.
 */
package transport.ui;

import api.ApiClient;
import api.ApiConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.JsonUtil;
import app.dialog.GridSpacingItemDecoration;
import app.dialog.LoadingTextDialogFragment;
import app.res.ResourceIds;
import util.ToastUtils;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TransportService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

/**
 * 专线车票改签：选择乘车时间
 */
public final class TransportAlterTimeFragment extends BaseFragment {
    /**
     * Single shared holder of newInstance; it is built with a null marker that its constructor
     * ignores.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned near the end of onViewCreated. The grid callback, the confirm click and every
     * handler read it, which works because none of them can run before onViewCreated returns.
     */
    public TicketViewModel viewModel;
    public TransportTimeAdapter timeAdapter;
    /**
     * Null until toggleLoadingDialog either finds the dialog the fragment manager restored under
     * the tag "Loading" or creates a new one.
     */
    public LoadingTextDialogFragment loadingDialog;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Packs the values into the fragment arguments so they survive recreation by the fragment
         * manager. onViewCreated reads them back with the same keys, so the keys here and there
         * must stay in step. A null selectDate makes checkNotNullParameter throw before anything
         * is built.
         */
        public final TransportAlterTimeFragment newInstance(int routeId, int orderId, String selectDate) {
            Intrinsics.checkNotNullParameter(selectDate, "selectDate");
            TransportAlterTimeFragment fragment = new TransportAlterTimeFragment();
            Bundle args = new Bundle();
            args.putInt("routeId", routeId);
            args.putInt("orderId", orderId);
            args.putString("selectDate", selectDate);
            fragment.setArguments(args);
            return fragment;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_transport_alter_time, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only the home (up) item is handled; any other item returns false so normal menu dispatch
        // continues.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        // The home arrow behaves like the system back button, so the host activity's back handling
        // applies.
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
            return false;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // setSupportActionBar must run before the getSupportActionBar calls below, or they would
        // configure the activity's previous action bar instead of this toolbar's. The cast assumes
        // an AppCompatActivity host.
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar((Toolbar) requireView().findViewById(ResourceIds.toolbar));
        }
        AppCompatActivity appCompatActivity2 = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = appCompatActivity2 != null ? appCompatActivity2.getSupportActionBar() : null;
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        AppCompatActivity appCompatActivity3 = (AppCompatActivity) getActivity();
        ActionBar supportActionBar2 = appCompatActivity3 != null ? appCompatActivity3.getSupportActionBar() : null;
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        // Without this call, taps on the home arrow would not reach onOptionsItemSelected above.
        setHasOptionsMenu(true);

        setTitle("选择乘车时间与站点");

        // 点选时间后写入 ViewModel 的已选时间
        this.timeAdapter = new TransportTimeAdapter(new Function1<TransportLineScheduleAndSite.STime, Unit>() {
            @Override
            public Unit invoke(TransportLineScheduleAndSite.STime it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The pick comes back to the adapter through the selectedTime observer, so the
                // highlighted cell always follows the ViewModel, which outlives configuration
                // changes.
                TransportAlterTimeFragment.this.viewModel.getSelectedTime().setValue(it);
                return Unit.INSTANCE;
            }
        });
        ((RecyclerView) requireView().findViewById(ResourceIds.timeRecyclerView)).setLayoutManager(new GridLayoutManager(getContext(), 4));
        ((RecyclerView) requireView().findViewById(ResourceIds.timeRecyclerView)).setAdapter(this.timeAdapter);
        ((RecyclerView) requireView().findViewById(ResourceIds.timeRecyclerView)).addItemDecoration(new GridSpacingItemDecoration(4, 16, false));
        // The grid above uses the same count, 4, for its layout and for its spacing decoration.
        // Confirm taps go to onConfirmClick.
        requireView().findViewById(ResourceIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                TransportAlterTimeFragment.onConfirmClick(TransportAlterTimeFragment.this, view2);
            }
        });

        // Retrofit consults converter factories in the order they were added, so Gson is offered
        // each type before the date converter. RxJava2CallAdapterFactory lets TransportService
        // methods return RxJava 2 types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.INSTANCE.getEpBaseUrl())
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        TransportService transportService = retrofit.create(TransportService.class);
        Intrinsics.checkNotNullExpressionValue(transportService, "Builder()\n              \u2026   .create(T::class.java)");
        // A missing routeId or orderId reads as 0 from getInt. String.valueOf turns a missing
        // selectDate into the text "null", so the factory never gets a null reference.
        TicketViewModel.TicketViewModelFactory factory = new TicketViewModel.TicketViewModelFactory(transportService, requireArguments().getInt("routeId"), requireArguments().getInt("orderId"), String.valueOf(requireArguments().getString("selectDate")));
        // The provider is scoped to this fragment. After a configuration change it returns the
        // existing TicketViewModel, and the factory and its arguments are not used again.
        TicketViewModel viewModel = new ViewModelProvider(this,factory).get(TicketViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(\n     \u2026imeViewModel::class.java)");
        this.viewModel = viewModel;
        observeViewModel();
    }

    /**
     * With no selection, a toast is shown (skipped when detached, since there is no context) and
     * the ViewModel is not called. Otherwise alterTicket runs, and its outcome arrives through the
     * submitting, message and success observers.
     */
    public static final void onConfirmClick(TransportAlterTimeFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        TransportLineScheduleAndSite.STime selectedTime = this$0.viewModel.getSelectedTime().getValue();
        if (selectedTime == null) {
            Context context = this$0.getContext();
            if (context != null) {
                ToastUtils.showToast$default(context, "请选择改签时间", 0, 2, null);
                return;
            }
            return;
        }

        this$0.viewModel.alterTicket();
    }

    /**
     * All six observers use the view lifecycle owner, so they stop when the view is destroyed and
     * do not pile up when a new view is created. LiveData replays the current value to a new
     * observer, so an already loaded schedule or selection reappears at once.
     */
    public final void observeViewModel() {
        final TicketViewModel targetViewModel = this.viewModel;
        targetViewModel.getScheduleLazy().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportAlterTimeFragment.updateTimeList(TransportAlterTimeFragment.this, (TransportLineScheduleAndSite) obj);
            }
        });
        targetViewModel.getSuccess().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportAlterTimeFragment.finishOnSuccess(TransportAlterTimeFragment.this, (Boolean) obj);
            }
        });
        targetViewModel.getLoading().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportAlterTimeFragment.setLoadingVisible(TransportAlterTimeFragment.this, (Boolean) obj);
            }
        });
        targetViewModel.getSubmitting().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportAlterTimeFragment.toggleLoadingDialog(TransportAlterTimeFragment.this, (Boolean) obj);
            }
        });
        targetViewModel.getMessage().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportAlterTimeFragment.showMessage(TransportAlterTimeFragment.this, (String) obj);
            }
        });
        targetViewModel.getSelectedTime().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                TransportAlterTimeFragment.updateSelectedTime(TransportAlterTimeFragment.this, (TransportLineScheduleAndSite.STime) obj);
            }
        });
    }

    /**
     * Replaces the contents of the adapter's own list and redraws every cell. addAll throws if
     * getSTime returns null.
     */
    public static final void updateTimeList(TransportAlterTimeFragment this$0, TransportLineScheduleAndSite transportLineScheduleAndSite) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.timeAdapter.getTimeList().clear();
        this$0.timeAdapter.getTimeList().addAll(transportLineScheduleAndSite.getSTime());
        this$0.timeAdapter.notifyDataSetChanged();
    }

    /**
     * Only true acts, and it finishes the whole host activity, not just this fragment.
     */
    public static final void finishOnSuccess(TransportAlterTimeFragment this$0, Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (it.booleanValue() && this$0.getActivity() != null) {
            this$0.getActivity().finish();
        }
    }

    public static final void setLoadingVisible(TransportAlterTimeFragment this$0, Boolean show) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Exactly one of the two layouts is visible: true shows the loading layout, false shows
        // the content.
        Intrinsics.checkNotNullExpressionValue(show, "it");
        // INVISIBLE keeps the hidden layout's space, so the screen does not reflow when loading
        // toggles.
        if (show.booleanValue()) {
            this$0.requireView().findViewById(ResourceIds.contentLayout).setVisibility(View.INVISIBLE);
            this$0.requireView().findViewById(ResourceIds.loadingLayout).setVisibility(View.VISIBLE);
        } else {
            this$0.requireView().findViewById(ResourceIds.contentLayout).setVisibility(View.VISIBLE);
            this$0.requireView().findViewById(ResourceIds.loadingLayout).setVisibility(View.INVISIBLE);
        }
    }

    public static final void toggleLoadingDialog(TransportAlterTimeFragment this$0, Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // After a rotation the fragment manager has restored the dialog: it is taken over, not
        // shown a second time.
        if (this$0.loadingDialog == null) {
            this$0.loadingDialog = (LoadingTextDialogFragment) this$0.getParentFragmentManager().findFragmentByTag("Loading");
        }
        // For true, the cached or restored dialog is reused, and a new one is made only when
        // neither exists. The isAdded check keeps repeated true values from showing a second copy.
        if (it.booleanValue()) {
            if (this$0.loadingDialog == null) {
                this$0.loadingDialog = LoadingTextDialogFragment.Companion.newInstance("正在改签...");
            }
            DialogFragment dialogFragment = this$0.loadingDialog;
            Intrinsics.checkNotNull(dialogFragment);
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(this$0.getParentFragmentManager(), "Loading");
            }
            return;
        }
        // For false, an existing dialog is dismissed but stays in the field for the next true.
        // Before any dialog exists, nothing happens.
        DialogFragment dialogFragment2 = this$0.loadingDialog;
        if (dialogFragment2 != null) {
            dialogFragment2.dismiss();
        }
    }

    /**
     * A message that arrives while the fragment has no context is dropped.
     */
    public static final void showMessage(TransportAlterTimeFragment this$0, String message) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context context = this$0.getContext();
        if (context != null) {
            ToastUtils.showToast$default(context, message, 0, 2, null);
        }
    }

    /**
     * Every cell is rebound, so the previously highlighted cell is redrawn as well as the new one.
     */
    public static final void updateSelectedTime(TransportAlterTimeFragment this$0, TransportLineScheduleAndSite.STime sTime) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.timeAdapter.setSelectedTime(sTime);
        this$0.timeAdapter.notifyDataSetChanged();
    }
}
