/*
 * Collects a chartered-bus order draft from a form: start and end locations, start and return
 * times, passenger count, charter mode and chosen buses. It then asks the view model for a plan
 * price. Each field's handler opens a picker (location activity, bus-selection activity, time
 * dialog or bottom-sheet list) and writes the result both to its text view and into
 * CharteredDraftViewModel. onViewCreated builds that view model over a Retrofit SelectBusService
 * and must set it before observeViewModel runs, because getViewModel throws until then. Order
 * changes re-render the form, loading toggles one dialog, errors become toasts, and a plan fee
 * opens OrderEstimateActivity.
 */
package app.selectbus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.BusInfo;
import cn.dalrivex.shuntongbus.model.CharteredOrderInfo;
import cn.dalrivex.shuntongbus.model.LocationInfo;
import cn.dalrivex.shuntongbus.model.response.PlanFeeInfo;
import cn.dalrivex.shuntongbus.module.chartered.OrderEstimateActivity;
import cn.dalrivex.shuntongbus.module.chartered.SelectBusActivity;
import cn.dalrivex.shuntongbus.module.chartered.SelectLocationActivity;
import cn.dalrivex.shuntongbus.module.setting.HtmlActivity;
import cn.dalrivex.shuntongbus.net.SelectBusService;
import com.jzxiaoyu.timepickerdialog.TimePickerDialog;
import com.jzxiaoyu.timepickerdialog.data.Type;

import api.ApiClient;
import api.ApiConfig;

import app.core.JsonUtil;
import app.dialog.ListBottomSheetDialog;
import app.dialog.LoadingTextDialogFragment;
import util.FragmentExt;
import util.ToastUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

import com.google.gson.Gson;

import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

/**
 * Apart from the lazy dialog, the result launcher and the view model reference, the fragment keeps
 * no form state of its own; every field value lives in the view model and is redrawn from its
 * order LiveData.
 */
public final class CharteredFragment extends BaseFragment {

    /**
     * Companion only exposes the newInstance factory; the null argument goes to the marker
     * constructor, which just delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);
    // request code for picking the destination
    public static final int REQUEST_PICK_END = 0;
    // request code for picking the departure place
    public static final int REQUEST_PICK_START = 1;

    /**
     * Kotlin lazy delegate whose initializer is the LoadingDialogProvider singleton, so the dialog
     * is built on the first getLoadingDialog call and that same instance is shown and dismissed on
     * every later loading change.
     */
    public final Lazy loadingDialog$delegate;

    /**
     * Registered in the constructor because the Activity Result API requires registration before
     * the fragment is created; its results go to onBusSelected, not to onActivityResult.
     */
    public final ActivityResultLauncher<Intent> busSelectLauncher;

    /**
     * Assigned only through setViewModel in onViewCreated; read through getViewModel, which throws
     * while this is still null.
     */
    public CharteredDraftViewModel viewModel;

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The arguments bundle is empty, so this differs from the plain constructor only in having
         * non-null arguments.
         */
        public final CharteredFragment newInstance() {
            Bundle args = new Bundle();
            CharteredFragment fragment = new CharteredFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public CharteredFragment() {
        this.loadingDialog$delegate = LazyKt.lazy(LoadingDialogProvider.INSTANCE);
        // The callback receives an untyped Object and casts it to ActivityResult, the type the
        // StartActivityForResult contract delivers.
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback() {
            @Override
            public final void onActivityResult(Object obj) {
                CharteredFragment.onBusSelected(CharteredFragment.this, (ActivityResult) obj);
            }
        });
        Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul\u2026)\n            }\n        }");
        this.busSelectLauncher = registerForActivityResult;
    }

    public final LoadingTextDialogFragment getLoadingDialog() {
        return (LoadingTextDialogFragment) this.loadingDialog$delegate.getValue();
    }

    /**
     * Ignores cancelled results and results with no "busIdArr" list. Otherwise it shows the plates
     * joined by ", " and stores the list in the view model. With a limit of -1, joinToString never
     * truncates, so the "..." marker is never added. For example, two buses with plates A and B
     * show as "A, B".
     */
    public static final void onBusSelected(CharteredFragment this$0, ActivityResult result) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        ArrayList<BusInfo> buses = data == null ? null : data.getParcelableArrayListExtra("busIdArr");
        if (buses == null) {
            return;
        }
        View view = this$0.getView();
        ((TextView) (view == null ? null : view.findViewById(ResourceIds.selectBus))).setText(CollectionsKt.joinToString(buses, ", ", "", "", -1, "...", PlateNumberMapper.INSTANCE));
        this$0.getViewModel().setSelectBuses(buses);
    }

    /**
     * Every handler reaches the view model through here, so any handler that runs before
     * onViewCreated has set it throws UninitializedPropertyAccessException.
     */
    public final CharteredDraftViewModel getViewModel() {
        CharteredDraftViewModel draftViewModel = this.viewModel;
        if (draftViewModel != null) {
            return draftViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    /**
     * Observers are bound to the view lifecycle owner, so they are removed when the view is
     * destroyed and added again on the next onViewCreated. LiveData then redelivers each current
     * value, and renderOrder repopulates the fields of the recreated view.
     */
    public final void observeViewModel() {
        CharteredDraftViewModel vm = getViewModel();
        vm.getOrder().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                CharteredFragment.onOrderChanged(CharteredFragment.this, (CharteredOrderInfo) obj);
            }
        });
        vm.getPlanFee().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                CharteredFragment.onPlanFeeChanged(CharteredFragment.this, (PlanFeeInfo) obj);
            }
        });
        vm.getLoading().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                CharteredFragment.onLoadingChanged(CharteredFragment.this, (Boolean) obj);
            }
        });
        vm.getErrorMessage().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                CharteredFragment.onErrorMessage(CharteredFragment.this, (String) obj);
            }
        });
    }

    /**
     * Forwards every order emission to renderOrder, which redraws all form fields from it.
     */
    public static final void onOrderChanged(CharteredFragment this$0, CharteredOrderInfo it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.renderOrder(it);
    }

    /**
     * Each new plan fee starts OrderEstimateActivity once; the fee is then cleared, so a recreated
     * view does not open it again. The order is read from the view model at that moment.
     */
    public static final void onPlanFeeChanged(CharteredFragment this$0, PlanFeeInfo info) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Needed because the setValue(null) below dispatches null back to this same observer;
        // without this return, that dispatch would start a second activity from an empty fee.
        if (info == null) return;
        FragmentActivity activity = this$0.getActivity();
        Intent intent = new Intent(activity, OrderEstimateActivity.class);
        // The order is serialized as it stands when the fee arrives, not as it was when submit was
        // pressed.
        intent.putExtra("orderInfo", new Gson().toJson(this$0.getViewModel().getOrder().getValue()));
        intent.putExtra("planFeeInfo", new Gson().toJson(info));
        this$0.startActivity(intent);
        // Runs after startActivity, so the estimate screen is already requested when the fee is
        // cleared.
        this$0.getViewModel().getPlanFee().setValue(null);
    }

    public static final void onLoadingChanged(CharteredFragment this$0, Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // A null loading value fails this check and throws instead of being treated as false.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.booleanValue()) {
            // The dialog is shown in the child fragment manager under the tag "loading"; dismiss
            // below acts on the same lazily created instance.
            this$0.getLoadingDialog().show(this$0.getChildFragmentManager(), "loading");
        } else {
            this$0.getLoadingDialog().dismiss();
        }
    }

    public static final void onErrorMessage(CharteredFragment this$0, String message) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Context context = this$0.getContext();
        if (context == null) {
            return;
        }
        ToastUtils.showToast$default(context, message, 0, 2, null);
    }

    /**
     * The chosen place comes back to onActivityResult under REQUEST_PICK_END and is stored as the
     * end location.
     */
    public static final void onEndLocationClick(CharteredFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intent intent = new Intent(this$0.getActivity(), SelectLocationActivity.class);
        this$0.startActivityForResult(intent, REQUEST_PICK_END);
    }

    public static final void onCharteredTypeClick(final CharteredFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Item 0 is a placeholder. Items 1 and 2 are the selectable modes, and the chosen item is
        // stored as is; the placeholder stores no mode, so submitting asks for one.
        List types = kotlin.collections.CollectionsKt.mutableListOf(new ListBottomSheetDialog.ListItem[]{new ListBottomSheetDialog.ListItem("请选择", 0), new ListBottomSheetDialog.ListItem("往返", 1), new ListBottomSheetDialog.ListItem("单程", 2)});
        // The list is built before the activity check, so when the fragment has no activity the
        // dialog is created and dropped without being shown.
        ListBottomSheetDialog dialog = ListBottomSheetDialog.Companion.newInstance(types);
        dialog.setOnItemClickListener(new ListBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(ListBottomSheetDialog.ListItem data) {
                Intrinsics.checkNotNullParameter(data, "data");
                // The label is set to the chosen item's name, including the placeholder, so the
                // text always matches the last pick even when no mode is stored.
                View view = this$0.getView();
                ((TextView) (view == null ? null : view.findViewById(ResourceIds.charteredType))).setText(data.getName());
                this$0.getViewModel().setCharteredMode(data.getValue() == 0 ? null : data);
            }
        });
        FragmentActivity activity = this$0.getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        dialog.show(fragmentManager, "charteredType");
    }

    /**
     * Checks the order in a fixed sequence: start location, end location, passenger count (null or
     * 0), start time, return time. The first missing value shows a toast and stops. Once all are
     * present, it starts SelectBusActivity through busSelectLauncher with the count, both times as
     * text and the end point as "lng,lat".
     */
    public static final void onSelectBusClick(CharteredFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Each field is read from the current order value separately; a null order makes every
        // field null, so the first check below fails.
        CharteredOrderInfo value = this$0.getViewModel().getOrder().getValue();
        LocationInfo locationInfo = value == null ? null : value.getEndLocation();
        CharteredOrderInfo value2 = this$0.getViewModel().getOrder().getValue();
        LocationInfo locationInfo2 = value2 == null ? null : value2.getStartLocation();
        CharteredOrderInfo value3 = this$0.getViewModel().getOrder().getValue();
        Integer num = value3 == null ? null : value3.getPassengerCount();
        CharteredOrderInfo value4 = this$0.getViewModel().getOrder().getValue();
        Date startTime = value4 == null ? null : value4.getStartTime();
        CharteredOrderInfo value5 = this$0.getViewModel().getOrder().getValue();
        Date endTime = value5 == null ? null : value5.getEndTime();
        // The order of these checks decides which prompt the user sees first when several fields
        // are empty.
        if (locationInfo2 == null) {
            Context context = this$0.getContext();
            if (context == null) {
                return;
            }
            ToastUtils.showToast$default(context, "请选择出发地", 0, 2, null);
            return;
        }
        if (locationInfo == null) {
            Context context2 = this$0.getContext();
            if (context2 == null) {
                return;
            }
            ToastUtils.showToast$default(context2, "请选择目的地", 0, 2, null);
            return;
        }
        if (num == null || num.intValue() == 0) {
            Context context3 = this$0.getContext();
            if (context3 == null) {
                return;
            }
            ToastUtils.showToast$default(context3, "请输入乘客数量", 0, 2, null);
            return;
        }
        if (startTime == null) {
            Context context4 = this$0.getContext();
            if (context4 == null) {
                return;
            }
            ToastUtils.showToast$default(context4, "请输入开始时间", 0, 2, null);
            return;
        }
        if (endTime == null) {
            Context context5 = this$0.getContext();
            if (context5 == null) {
                return;
            }
            ToastUtils.showToast$default(context5, "请输入返程时间", 0, 2, null);
            return;
        }
        FragmentActivity activity = this$0.getActivity();
        Intent intent = new Intent(activity, SelectBusActivity.class);
        intent.putExtra("count", num.intValue());
        // Same 24-hour pattern used for the time labels, so SelectBusActivity receives the times
        // exactly as displayed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        intent.putExtra("startTime", format.format(startTime));
        intent.putExtra("endTime", format.format(endTime));
        CharteredOrderInfo value6 = this$0.getViewModel().getOrder().getValue();
        // These non-null checks hold because the end location was already found non-null above and
        // nothing runs in between to change the order.
        Intrinsics.checkNotNull(value6);
        LocationInfo endLocation = value6.getEndLocation();
        Intrinsics.checkNotNull(endLocation);
        double lng = endLocation.getLng();
        CharteredOrderInfo value7 = this$0.getViewModel().getOrder().getValue();
        Intrinsics.checkNotNull(value7);
        LocationInfo endLocation2 = value7.getEndLocation();
        Intrinsics.checkNotNull(endLocation2);
        // The doubles are joined with Java's default double-to-text conversion, so a longitude of
        // 116.4 and a latitude of 39.9 give "116.4,39.9".
        intent.putExtra("endLngLat", lng + "," + endLocation2.getLat());
        this$0.busSelectLauncher.launch(intent);
    }

    /**
     * The picker opens on the current time with full date-and-time selection; onStartTimeSet
     * receives the chosen milliseconds.
     */
    public static final void onStartTimeClick(final CharteredFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // requireContext below would throw without a context, so a detached fragment returns here
        // without opening the picker.
        if (this$0.getContext() == null) {
            return;
        }
        new TimePickerDialog.Builder().setThemeColor(ContextCompat.getColor(this$0.requireContext(), R.color.colorAccent)).setTitleStringId("出发时间").setCallBack((timePickerDialog, timeMillis) -> CharteredFragment.onStartTimeSet(this$0, timePickerDialog, timeMillis)).setCurrentMillseconds(new Date().getTime()).setType(Type.ALL).build()
                .show(this$0.getParentFragmentManager(), "");
    }

    /**
     * The same millisecond value drives both the label and the stored Date, so the displayed and
     * stored start times always agree.
     */
    public static final void onStartTimeSet(CharteredFragment this$0, TimePickerDialog timePickerDialog, long timeMillis) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        View view = this$0.getView();
        ((TextView) (view == null ? null : view.findViewById(ResourceIds.startTime))).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timeMillis)));
        this$0.getViewModel().setStartTime(new Date(timeMillis));
    }

    /**
     * Mirrors onStartTimeClick for the return time; the result goes to onReturnTimeSet.
     */
    public static final void onReturnTimeClick(final CharteredFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.getContext() == null) {
            return;
        }
        new TimePickerDialog.Builder().setThemeColor(ContextCompat.getColor(this$0.requireContext(), R.color.colorAccent)).setTitleStringId("返程时间").setCallBack((timePickerDialog, timeMillis) -> CharteredFragment.onReturnTimeSet(this$0, timePickerDialog, timeMillis)).setCurrentMillseconds(new Date().getTime()).setType(Type.ALL).build()
                .show(this$0.getParentFragmentManager(), "");
    }

    /**
     * Stores the return time as the order's end time, which onSubmitClick later compares against
     * the start time.
     */
    public static final void onReturnTimeSet(CharteredFragment this$0, TimePickerDialog timePickerDialog, long timeMillis) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        View view = this$0.getView();
        ((TextView) (view == null ? null : view.findViewById(ResourceIds.endTime))).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timeMillis)));
        this$0.getViewModel().setEndTime(new Date(timeMillis));
    }

    /**
     * Opens HtmlActivity with a title and the HTML file name as extras.
     */
    public final void openPolicy() {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("title", "法律条款与隐私政策");
        intent.putExtra("filename", "legal_privacy_policy.html");
        startActivity(intent);
    }

    /**
     * Validates in this order: start, end, start time, return time, start not after return,
     * charter mode, passenger count above zero, at least one bus, agreement box ticked. The first
     * failure shows a toast and returns. Only a fully valid order reaches fetchPlanPrice, and the
     * resulting fee reaches onPlanFeeChanged. A null order returns with no message.
     */
    public static final void onSubmitClick(CharteredFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        CharteredOrderInfo info = this$0.getViewModel().getOrder().getValue();
        if (info == null) {
            return;
        }
        if (info.getStartLocation() == null) {
            FragmentExt.showToast$default(this$0, "请选择出发地", 0, 2, null);
            return;
        }
        if (info.getEndLocation() == null) {
            FragmentExt.showToast$default(this$0, "请选择目的地", 0, 2, null);
            return;
        }
        if (info.getStartTime() == null) {
            FragmentExt.showToast$default(this$0, "请选择出发时间", 0, 2, null);
            return;
        }
        if (info.getEndTime() == null) {
            FragmentExt.showToast$default(this$0, "请选择回程时间", 0, 2, null);
            return;
        }
        Date startTime = info.getStartTime();
        Intrinsics.checkNotNull(startTime);
        Date endTime = info.getEndTime();
        Intrinsics.checkNotNull(endTime);
        // compareTo is positive only when the start is strictly later, so equal start and return
        // times pass.
        if (startTime.compareTo(endTime) > 0) {
            FragmentExt.showToast$default(this$0, "回程时间不能早于出发时间", 0, 2, null);
            return;
        }
        if (info.getCharteredMode() == null) {
            FragmentExt.showToast$default(this$0, "请选择包车类型", 0, 2, null);
            return;
        }
        // The null check and the value check below show the same prompt, so an empty count and a
        // count of 0 or less look the same to the user.
        if (info.getPassengerCount() == null) {
            FragmentExt.showToast$default(this$0, "请选择乘车人数", 0, 2, null);
            return;
        }
        Integer passengerCount = info.getPassengerCount();
        Intrinsics.checkNotNull(passengerCount);
        if (passengerCount.intValue() <= 0) {
            FragmentExt.showToast$default(this$0, "请选择乘车人数", 0, 2, null);
            return;
        }
        // A null or empty bus list skips this block and falls through to the final "select a
        // vehicle" toast.
        if (info.getSelectBuses() != null) {
            Collection<BusInfo> selectBuses = info.getSelectBuses();
            Intrinsics.checkNotNull(selectBuses);
            if (!(selectBuses.size() == 0)) {
                View view = this$0.getView();
                // The agreement check runs only after a bus is chosen, so the missing-bus prompt
                // takes priority over it.
                if (!((CheckBox) (view == null ? null : view.findViewById(ResourceIds.agreeCheckBox))).isChecked()) {
                    FragmentExt.showToast$default(this$0, "请先同意包车服务平台用户注册协议", 0, 2, null);
                    return;
                } else {
                    // The price request is the only outcome of a valid submit; the estimate screen
                    // opens later, when the plan fee observer fires.
                    this$0.getViewModel().fetchPlanPrice(info);
                    return;
                }
            }
        }
        FragmentExt.showToast$default(this$0, "请选择车辆", 0, 2, null);
    }

    /**
     * The chosen place returns to onActivityResult under REQUEST_PICK_START.
     */
    public static final void onStartLocationClick(CharteredFragment this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intent intent = new Intent(this$0.getActivity(), SelectLocationActivity.class);
        this$0.startActivityForResult(intent, REQUEST_PICK_START);
    }

    @Override
    public String getTitle() {
        return "包车";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_END && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String stringExtra = data.getStringExtra("location");
            // Gson returns null for a null JSON string, so the address lookup below relies on the
            // picker always sending a "location" extra.
            LocationInfo fromJson = new Gson().fromJson(stringExtra, LocationInfo.class);
            View view = getView();
            ((TextView) (view == null ? null : view.findViewById(ResourceIds.endLocation))).setText(fromJson.getAddress());
            getViewModel().setEndLocation(fromJson);
        } else {
            if (requestCode == REQUEST_PICK_START && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                LocationInfo fromJson2 = new Gson().fromJson(data.getStringExtra("location"), LocationInfo.class);
                View view2 = getView();
                ((TextView) (view2 == null ? null : view2.findViewById(ResourceIds.startLocation))).setText(fromJson2.getAddress());
                getViewModel().setStartLocation(fromJson2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bus_chartered, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Retrofit tries converter factories in the order they are added, so the Gson converter is
        // asked before the date converter for each type.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        Object create = retrofit.create(SelectBusService.class);
        Intrinsics.checkNotNullExpressionValue(create, "Builder()\n              …   .create(T::class.java)");
        CharteredDraftViewModel.Factory factory = new CharteredDraftViewModel.Factory((SelectBusService) create);
        // The provider is scoped to this fragment, not its view, so the same view model survives
        // view recreation and configuration changes. The factory is only used when no instance
        // exists yet.
        ViewModel viewModel = new ViewModelProvider(this, factory).get(CharteredDraftViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(\n     …redViewModel::class.java)");
        setViewModel((CharteredDraftViewModel) viewModel);
        // Must follow setViewModel, since observeViewModel goes through getViewModel.
        observeViewModel();
        View view2 = getView();
        ((TextView) (view2 == null ? null : view2.findViewById(ResourceIds.endLocation))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view3) {
                CharteredFragment.onEndLocationClick(CharteredFragment.this, view3);
            }
        });
        View view3 = getView();
        ((TextView) (view3 == null ? null : view3.findViewById(ResourceIds.startLocation))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view4) {
                CharteredFragment.onStartLocationClick(CharteredFragment.this, view4);
            }
        });
        View view4 = getView();
        ((TextView) (view4 == null ? null : view4.findViewById(ResourceIds.charteredType))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view5) {
                CharteredFragment.onCharteredTypeClick(CharteredFragment.this, view5);
            }
        });
        View view5 = getView();
        ((TextView) (view5 == null ? null : view5.findViewById(ResourceIds.selectBus))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view6) {
                CharteredFragment.onSelectBusClick(CharteredFragment.this, view6);
            }
        });
        View view6 = getView();
        ((EditText) (view6 == null ? null : view6.findViewById(ResourceIds.passengerCount))).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s2) {
                // toIntOrNull returns null for empty text, non-digits and values beyond the Int
                // range, so "12" gives 12 while "", "abc" and "2147483648" give null.
                Integer parseInteger = StringsKt.toIntOrNull(String.valueOf(s2));
                if (parseInteger == null) {
                    // clear invalid input without re-triggering this watcher
                    View view7 = CharteredFragment.this.getView();
                    ((EditText) (view7 == null ? null : view7.findViewById(ResourceIds.passengerCount))).removeTextChangedListener(this);
                    View view8 = CharteredFragment.this.getView();
                    ((EditText) (view8 == null ? null : view8.findViewById(ResourceIds.passengerCount))).setText(new SpannableStringBuilder(""));
                    View view9 = CharteredFragment.this.getView();
                    ((EditText) (view9 == null ? null : view9.findViewById(ResourceIds.passengerCount))).addTextChangedListener(this);
                }
                // Runs in both branches, so cleared or invalid input stores a null count rather
                // than keeping the previous value.
                CharteredFragment.this.getViewModel().setPassengerCount(parseInteger);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        View view7 = getView();
        ((TextView) (view7 == null ? null : view7.findViewById(ResourceIds.startTime))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view8) {
                CharteredFragment.onStartTimeClick(CharteredFragment.this, view8);
            }
        });
        View view8 = getView();
        ((TextView) (view8 == null ? null : view8.findViewById(ResourceIds.endTime))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view9) {
                CharteredFragment.onReturnTimeClick(CharteredFragment.this, view9);
            }
        });
        View view9 = getView();
        ((TextView) (view9 == null ? null : view9.findViewById(ResourceIds.policyLink))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view10) {
                CharteredFragment.onPolicyClick(CharteredFragment.this, view10);
            }
        });
        View view10 = getView();
        ((AppCompatButton) (view10 != null ? view10.findViewById(ResourceIds.submitButton) : null)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view11) {
                CharteredFragment.onSubmitClick(CharteredFragment.this, view11);
            }
        });
    }

    public static final void onPolicyClick(CharteredFragment this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.openPolicy();
    }

    /**
     * Redraws every form field from the order: present values are shown and absent ones cleared,
     * with the charter mode falling back to the placeholder label.
     */
    private final void renderOrder(CharteredOrderInfo it) {
        if (it.getStartLocation() != null) {
            View view = getView();
            TextView textView = (TextView) (view == null ? null : view.findViewById(ResourceIds.startLocation));
            LocationInfo startLocation = it.getStartLocation();
            Intrinsics.checkNotNull(startLocation);
            textView.setText(startLocation.getAddress());
        } else {
            View view2 = getView();
            ((TextView) (view2 == null ? null : view2.findViewById(ResourceIds.startLocation))).setText("");
        }
        if (it.getEndLocation() != null) {
            View view3 = getView();
            TextView textView2 = (TextView) (view3 == null ? null : view3.findViewById(ResourceIds.endLocation));
            LocationInfo endLocation = it.getEndLocation();
            Intrinsics.checkNotNull(endLocation);
            textView2.setText(endLocation.getAddress());
        } else {
            View view4 = getView();
            ((TextView) (view4 == null ? null : view4.findViewById(ResourceIds.endLocation))).setText("");
        }
        if (it.getStartTime() != null) {
            View view5 = getView();
            TextView textView3 = (TextView) (view5 == null ? null : view5.findViewById(ResourceIds.startTime));
            // Same pattern as the picker callbacks, so a re-render shows the times exactly as they
            // were first displayed.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date startTime = it.getStartTime();
            Intrinsics.checkNotNull(startTime);
            textView3.setText(format.format(startTime));
        } else {
            View view6 = getView();
            ((TextView) (view6 == null ? null : view6.findViewById(ResourceIds.startTime))).setText("");
        }
        if (it.getEndTime() != null) {
            View view7 = getView();
            TextView textView4 = (TextView) (view7 == null ? null : view7.findViewById(ResourceIds.endTime));
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date endTime = it.getEndTime();
            Intrinsics.checkNotNull(endTime);
            textView4.setText(format2.format(endTime));
        } else {
            View view8 = getView();
            ((TextView) (view8 == null ? null : view8.findViewById(ResourceIds.endTime))).setText("");
        }
        if (it.getPassengerCount() != null) {
            View view9 = getView();
            ((EditText) (view9 == null ? null : view9.findViewById(ResourceIds.passengerCount))).setText(new SpannableStringBuilder(String.valueOf(it.getPassengerCount())));
        } else {
            View view10 = getView();
            ((EditText) (view10 == null ? null : view10.findViewById(ResourceIds.passengerCount))).setText(new SpannableStringBuilder(""));
        }
        if (it.getCharteredMode() != null) {
            View view11 = getView();
            TextView textView5 = (TextView) (view11 == null ? null : view11.findViewById(ResourceIds.charteredType));
            ListBottomSheetDialog.ListItem charteredMode = it.getCharteredMode();
            Intrinsics.checkNotNull(charteredMode);
            textView5.setText(charteredMode.getName());
            // Returning here skips the placeholder assignment that follows for the no-mode case.
            return;
        }
        View view12 = getView();
        TextView textView6 = (TextView) (view12 == null ? null : view12.findViewById(ResourceIds.charteredType));
        // Placeholder text until a mode is chosen in onCharteredTypeClick.
        textView6.setText("请选择");
    }

    /**
     * The only writer of viewModel; it is called from onViewCreated before any observer or
     * listener is attached.
     */
    public final void setViewModel(CharteredDraftViewModel draftViewModel) {
        Intrinsics.checkNotNullParameter(draftViewModel, "<set-?>");
        this.viewModel = draftViewModel;
    }
}
