/*
 * Shows the details of one chartered order, along with the pay, pay-with-invoice and cancel
 * actions that fit its status. onViewCreated builds an OrderService with Retrofit and makes an
 * OrderDetailViewModel for the "orderId" argument. It then subscribes to the view model's order,
 * message and loading LiveData and starts the first fetch. Each order emission refills the text
 * fields, rebuilds the fee rows and picks which action panels are visible from the order status.
 * Click and switch listeners check the password field, read the invoice switch and title type, and
 * pass the work to the view model. Pull-to-refresh fetches the order again.
 */
package app.order;

import api.ApiClient;
import api.ApiConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.JsonUtil;
import app.dialog.ListBottomSheetDialog;
import app.res.ResourceIds;
import util.ToastUtils;

import cn.dalrivex.shuntongbus.model.response.OrderInfoDetail;
import cn.dalrivex.shuntongbus.net.OrderService;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ui.base.BaseFragment;

/**
 * The static handlers below take the fragment as their first argument, and the anonymous listeners
 * in onViewCreated and observeViewModel forward to them, so each handler works only while the
 * fragment has a view to look its widgets up in.
 */
public final class OrderDetailFragment extends BaseFragment {
    /**
     * Holds newInstance, which puts the order id into the arguments that onViewCreated reads back.
     */
    public static final Companion Companion = new Companion();
    /**
     * Set once in onViewCreated, before observeViewModel and any listener runs; every handler
     * reaches the view model through getViewModel, which returns this field as it is.
     */
    public OrderDetailViewModel viewModel;

    /**
     * 处理支付操作
     */
    public static final void onPayClick(OrderDetailFragment fragment, View view) {
        // A null or whitespace-only password stops here with a toast asking for the payment
        // password, and payWallet is not called; for example, a field holding only spaces counts
        // as missing.
        View view2 = fragment.getView();
        Editable text = ((EditText) (view2 == null ? null : view2.findViewById(ResourceIds.passwordEdit))).getText();
        boolean passwordMissing = false;
        if (text == null || StringsKt.isBlank(text)) {
            passwordMissing = true;
        }
        if (passwordMissing) {
            Context context = fragment.getContext();
            if (context != null) {
                ToastUtils.showToast(context, "请输入支付密码", 0, 2, null);
            }
            return;
        }
        OrderDetailViewModel viewModel = fragment.getViewModel();
        View view3 = fragment.getView();
        // The text is read from the field again, and its string form is what payWallet receives.
        viewModel.payWallet(((EditText) (view3 == null ? null : view3.findViewById(ResourceIds.passwordEdit))).getText().toString());
    }

    /**
     * Uses the same password check as onPayClick, then sends the password, the invoice switch
     * state and the chosen title type to payWalletFinal.
     */
    public static final void onPayWithInvoiceClick(OrderDetailFragment fragment, View view) {
        View view2 = fragment.getView();
        Editable text = ((EditText) (view2 == null ? null : view2.findViewById(ResourceIds.passwordEdit))).getText();
        boolean passwordMissing = false;
        if (text == null || StringsKt.isBlank(text)) {
            passwordMissing = true;
        }
        if (passwordMissing) {
            Context context = fragment.getContext();
            if (context != null) {
                ToastUtils.showToast(context, "请输入支付密码", 0, 2, null);
            }
            return;
        }
        View view3 = fragment.getView();
        // The switch state is read at click time, so it matches what the user sees, not the state
        // from when the order was last drawn.
        boolean isChecked = ((Switch) (view3 == null ? null : view3.findViewById(ResourceIds.invoiceSwitch))).isChecked();
        OrderDetailViewModel viewModel = fragment.getViewModel();
        View view4 = fragment.getView();
        String password = ((EditText) (view4 == null ? null : view4.findViewById(ResourceIds.passwordEdit))).getText().toString();
        // The invoice title type picked in the sheet goes along; no tax number is asked here.
        View view5 = fragment.getView();
        viewModel.payWalletFinal(password, isChecked, ((TextView) view5.findViewById(ResourceIds.charteredTypeText)).getText().toString(), "");
    }

    public static final void onCharteredTypeClick(OrderDetailFragment fragment, View it) {
        // The ids 0, 1 and 2 go with the three options. Only the chosen name is written back to
        // charteredTypeText, from which pay-with-invoice sends it.
        List<ListBottomSheetDialog.ListItem> items = CollectionsKt.listOf(new ListBottomSheetDialog.ListItem[]{
                new ListBottomSheetDialog.ListItem("个人", 0), new ListBottomSheetDialog.ListItem("事业单位", 1),
                new ListBottomSheetDialog.ListItem("企业", 2)});
        // The list is built on every click, so each click makes a fresh sheet with its own
        // listener.
        ListBottomSheetDialog listBottomSheetDialog = ListBottomSheetDialog.Companion.newInstance(items);
        listBottomSheetDialog.setOnItemClickListener(new ListBottomSheetDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(ListBottomSheetDialog.ListItem data) {
                // The listener looks the view up when an item is picked, not when the sheet was
                // built.
                View view = fragment.getView();
                ((TextView) (view == null ? null : view.findViewById(ResourceIds.charteredTypeText))).setText(data.getName());
            }
        });
        // Without an activity or fragment manager the sheet is never shown, and the click does
        // nothing visible.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        if (supportFragmentManager == null) {
            return;
        }
        // The "charteredType" tag names the sheet inside the activity's support fragment manager.
        listBottomSheetDialog.show(supportFragmentManager, "charteredType");
    }

    /**
     * The click goes straight to refundWallet, with no check or prompt first; the outcome arrives
     * through the message and order LiveData.
     */
    public static final void onCancelClick(OrderDetailFragment fragment, View view) {
        fragment.getViewModel().refundWallet();
    }

    /**
     * Drives the pull-to-refresh spinner from the view model's loading flag, so fetches started by
     * code also show the spinner.
     */
    public static final void onLoadingChanged(OrderDetailFragment fragment, Boolean it) {
        View view = fragment.getView();
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) (view == null ? null : view.findViewById(ResourceIds.refreshLayout));
        swipeRefreshLayout.setRefreshing(it.booleanValue());
    }

    /**
     * Called for every order emission. It rewrites all fields, the fee list and the action
     * visibility from that one detail, so the screen shows only the latest order.
     */
    public static final void onOrderDetailChanged(OrderDetailFragment fragment, OrderInfoDetail detail) {
        View view = fragment.getView();
        ((TextView) (view == null ? null : view.findViewById(ResourceIds.orderNumberText))).setText(detail.getOrderNumber());
        View view2 = fragment.getView();
        ((TextView) (view2 == null ? null : view2.findViewById(ResourceIds.busCountText))).setText(String.valueOf(detail.getBusCount()));
        View view3 = fragment.getView();
        ((TextView) (view3 == null ? null : view3.findViewById(ResourceIds.busModelText))).setText(detail.getBusModel());
        View view4 = fragment.getView();
        ((TextView) (view4 == null ? null : view4.findViewById(ResourceIds.startPositionText))).setText(detail.getPlanStartPosition());
        View view5 = fragment.getView();
        ((TextView) (view5 == null ? null : view5.findViewById(ResourceIds.endPositionText))).setText(detail.getPlanEndPosition());
        View view6 = fragment.getView();
        ((TextView) (view6 == null ? null : view6.findViewById(ResourceIds.distanceText))).setText(String.valueOf(detail.getPlanDistance()));
        View view7 = fragment.getView();
        ((TextView) (view7 == null ? null : view7.findViewById(ResourceIds.passengerCountText))).setText(String.valueOf(detail.getPassengerCount()));
        View view8 = fragment.getView();
        ((TextView) (view8 == null ? null : view8.findViewById(ResourceIds.estimateMoneyText))).setText(String.valueOf(detail.getEstimateMoney()));
        View view9 = fragment.getView();
        ((TextView) (view9 == null ? null : view9.findViewById(ResourceIds.actualPriceText))).setText(String.valueOf(detail.getActualPrice()));
        View view10 = fragment.getView();
        ((TextView) (view10 == null ? null : view10.findViewById(ResourceIds.driverFeeText))).setText(detail.getDriverFee());
        // The rows of an earlier emission are removed first, then one row per fee item is added.
        ((LinearLayout) fragment.getView().findViewById(ResourceIds.feeListLayout)).removeAllViews();
        // One padded TextView is made per fee item, in the order getFeeData returns them; an empty
        // list leaves the fee area blank.
        Iterator<OrderInfoDetail.FeeData> it = detail.getFeeData().iterator();
        while (it.hasNext()) {
            OrderInfoDetail.FeeData next = it.next();
            TextView textView = new TextView(fragment.getContext());
            TextViewCompat.setTextAppearance(textView, R.style.TextAppearance_AppCompat_Body1);
            // For an item named "tolls" with price 30, the row reads "tolls：30 元".
            textView.setText(next.getItemName() + "：" + next.getPrice() + " 元");
            Activity requireActivity = fragment.requireActivity();
            // Padding is 16dp left and right and 8dp top and bottom, turned into pixels for the
            // activity's display; the int cast drops any fraction.
            int left = (int) ToastUtils.dpToPx(requireActivity, 16);
            Activity requireActivity2 = fragment.requireActivity();
            int top = (int) ToastUtils.dpToPx(requireActivity2, 8);
            Activity requireActivity3 = fragment.requireActivity();
            int right = (int) ToastUtils.dpToPx(requireActivity3, 16);
            Activity requireActivity4 = fragment.requireActivity();
            textView.setPadding(left, top, right, (int) ToastUtils.dpToPx(requireActivity4, 8));
            View view11 = fragment.getView();
            ((LinearLayout) (view11 == null ? null : view11.findViewById(ResourceIds.feeListLayout))).addView(textView);
        }
        // Status 2 shows the plain pay button, 3 shows only cancel, and 7 shows the invoice section
        // with pay-with-invoice. The other listed statuses hide every action. An unlisted status
        // returns without touching visibility, so the previous state stays.
        switch (detail.getOrderStatus()) {
            // Shows the payment panel with only the plain pay button; the invoice section and the
            // other buttons are hidden.
            case 2:
                View view12 = fragment.getView();
                ((ConstraintLayout) (view12 == null ? null : view12.findViewById(ResourceIds.invoiceLayout))).setVisibility(View.GONE);
                View view13 = fragment.getView();
                ((LinearLayout) (view13 == null ? null : view13.findViewById(ResourceIds.invoiceInfoLayout))).setVisibility(View.GONE);
                View view14 = fragment.getView();
                ((ConstraintLayout) (view14 == null ? null : view14.findViewById(ResourceIds.paymentLayout))).setVisibility(View.VISIBLE);
                View view15 = fragment.getView();
                ((AppCompatButton) (view15 == null ? null : view15.findViewById(ResourceIds.payButton))).setVisibility(View.VISIBLE);
                View view16 = fragment.getView();
                ((AppCompatButton) (view16 == null ? null : view16.findViewById(ResourceIds.payWithInvoiceButton))).setVisibility(View.GONE);
                View view17 = fragment.getView();
                ((AppCompatButton) (view17 == null ? null : view17.findViewById(ResourceIds.cancelButton))).setVisibility(View.GONE);
                return;
            // Shows only the cancel button and hides the payment panel and the whole invoice
            // section.
            case 3:
                View view18 = fragment.getView();
                ((ConstraintLayout) (view18 == null ? null : view18.findViewById(ResourceIds.invoiceLayout))).setVisibility(View.GONE);
                View view19 = fragment.getView();
                ((LinearLayout) (view19 == null ? null : view19.findViewById(ResourceIds.invoiceInfoLayout))).setVisibility(View.GONE);
                View view20 = fragment.getView();
                ((ConstraintLayout) (view20 == null ? null : view20.findViewById(ResourceIds.paymentLayout))).setVisibility(View.GONE);
                View view21 = fragment.getView();
                ((AppCompatButton) (view21 == null ? null : view21.findViewById(ResourceIds.payButton))).setVisibility(View.GONE);
                View view22 = fragment.getView();
                ((AppCompatButton) (view22 == null ? null : view22.findViewById(ResourceIds.payWithInvoiceButton))).setVisibility(View.GONE);
                View view23 = fragment.getView();
                ((AppCompatButton) (view23 == null ? null : view23.findViewById(ResourceIds.cancelButton))).setVisibility(View.VISIBLE);
                return;
            // The invoice section appears, and only the pay-with-invoice button is shown in the
            // payment panel.
            case 7:
                View view24 = fragment.getView();
                ((ConstraintLayout) (view24 == null ? null : view24.findViewById(ResourceIds.invoiceLayout))).setVisibility(View.VISIBLE);
                View view25 = fragment.getView();
                // The details row follows the switch's current state, so a redraw keeps the choice
                // made before the refresh. For example, with the switch on, the layout, the
                // details and pay-with-invoice are all visible.
                if (((Switch) (view25 == null ? null : view25.findViewById(ResourceIds.invoiceSwitch))).isChecked()) {
                    View view26 = fragment.getView();
                    ((LinearLayout) (view26 == null ? null : view26.findViewById(ResourceIds.invoiceInfoLayout))).setVisibility(View.VISIBLE);
                } else {
                    View view27 = fragment.getView();
                    ((LinearLayout) (view27 == null ? null : view27.findViewById(ResourceIds.invoiceInfoLayout))).setVisibility(View.GONE);
                }
                View view28 = fragment.getView();
                ((ConstraintLayout) (view28 == null ? null : view28.findViewById(ResourceIds.paymentLayout))).setVisibility(View.VISIBLE);
                View view29 = fragment.getView();
                ((AppCompatButton) (view29 == null ? null : view29.findViewById(ResourceIds.payButton))).setVisibility(View.GONE);
                View view30 = fragment.getView();
                ((AppCompatButton) (view30 == null ? null : view30.findViewById(ResourceIds.payWithInvoiceButton))).setVisibility(View.VISIBLE);
                View view31 = fragment.getView();
                ((AppCompatButton) (view31 == null ? null : view31.findViewById(ResourceIds.cancelButton))).setVisibility(View.GONE);
                return;
            // These statuses clear every action panel and button, leaving the order read-only.
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 8:
            case 11:
            case 99:
                View view32 = fragment.getView();
                ((ConstraintLayout) (view32 == null ? null : view32.findViewById(ResourceIds.invoiceLayout))).setVisibility(View.GONE);
                View view33 = fragment.getView();
                ((LinearLayout) (view33 == null ? null : view33.findViewById(ResourceIds.invoiceInfoLayout))).setVisibility(View.GONE);
                View view34 = fragment.getView();
                ((ConstraintLayout) (view34 == null ? null : view34.findViewById(ResourceIds.paymentLayout))).setVisibility(View.GONE);
                View view35 = fragment.getView();
                ((AppCompatButton) (view35 == null ? null : view35.findViewById(ResourceIds.payButton))).setVisibility(View.GONE);
                View view36 = fragment.getView();
                ((AppCompatButton) (view36 == null ? null : view36.findViewById(ResourceIds.payWithInvoiceButton))).setVisibility(View.GONE);
                View view37 = fragment.getView();
                ((AppCompatButton) (view37 == null ? null : view37.findViewById(ResourceIds.cancelButton))).setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Each message posted by the view model becomes a toast; it is skipped when the fragment has
     * no context.
     */
    public static final void onMessage(OrderDetailFragment fragment, String it) {
        Context context = fragment.getContext();
        if (context != null) {
            ToastUtils.showToast(context, it, 0, 2, null);
        }
    }

    /**
     * Pull-to-refresh runs the same fetch as the first load in onViewCreated.
     */
    public static final void onRefresh(OrderDetailFragment fragment) {
        fragment.getViewModel().fetchOrder();
    }

    /**
     * Both branches of the conditional find the same invoiceInfoLayout, so the details row shows
     * when the switch is on and hides when it is off.
     */
    public static final void onInvoiceSwitchChanged(OrderDetailFragment fragment, CompoundButton compoundButton, boolean isChecked) {
        View view = fragment.getView();
        (isChecked ? (LinearLayout) (view == null ? null : view.findViewById(ResourceIds.invoiceInfoLayout)) : (LinearLayout) (view != null ? view.findViewById(ResourceIds.invoiceInfoLayout) : null)).setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Called once from onViewCreated with the instance from the ViewModelProvider.
     */
    public final void setViewModel(OrderDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with the fragment's own inflater and not attached to the
        // container, because the fragment manager adds the returned view itself.
        return getLayoutInflater().inflate(cn.dalrivex.shuntongbus.R.layout.fragment_my_chartered_detail, viewGroup, false);
    }

    @Override
    public void onResume() {
        // Sets the activity title to the order-detail heading each time the fragment resumes, so
        // the title comes back after returning from another screen.
        super.onResume();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setTitle("订单详情");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ApiClient apiClient = ApiClient.INSTANCE;
        ApiConfig apiConfig = ApiConfig.INSTANCE;
        String baseUrl = apiConfig.getHttpBaseUrl();
        // The service is built with the shared HTTP client, the JSON converter from JsonUtil, a
        // date converter and an RxJava 2 call adapter. Retrofit tries converter factories in the
        // order they are added.
        OrderService orderService = new Retrofit.Builder().baseUrl(baseUrl).client(apiClient.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(OrderService.class);
        // requireArguments throws when the fragment has no arguments; newInstance supplies them.
        int orderId = requireArguments().getInt("orderId");
        // The factory gives the service and order id to the view model; ViewModelProvider reuses
        // an existing instance for this fragment, so the factory only runs the first time.
        OrderDetailViewModel.OrderDetailViewModelFactory factory = new OrderDetailViewModel.OrderDetailViewModelFactory(orderService, orderId);
        // The view model must be set before observeViewModel and fetchOrder, because both
        // dereference it through getViewModel.
        setViewModel(new ViewModelProvider(this, factory).get(OrderDetailViewModel.class));
        // Observers are attached before the first fetch is started.
        observeViewModel();
        getViewModel().fetchOrder();
        View view2 = getView();
        ((SwipeRefreshLayout) (view2 == null ? null : view2.findViewById(ResourceIds.refreshLayout))).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                OrderDetailFragment.onRefresh(OrderDetailFragment.this);
            }
        });
        View view3 = getView();
        ((Switch) (view3 == null ? null : view3.findViewById(ResourceIds.invoiceSwitch))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                OrderDetailFragment.onInvoiceSwitchChanged(OrderDetailFragment.this, compoundButton, isChecked);
            }
        });
        View view4 = getView();
        ((AppCompatButton) (view4 == null ? null : view4.findViewById(ResourceIds.payButton))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view5) {
                OrderDetailFragment.onPayClick(OrderDetailFragment.this, view5);
            }
        });
        View view5 = getView();
        ((AppCompatButton) (view5 == null ? null : view5.findViewById(ResourceIds.payWithInvoiceButton))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view6) {
                OrderDetailFragment.onPayWithInvoiceClick(OrderDetailFragment.this, view6);
            }
        });
        View view6 = getView();
        ((ConstraintLayout) (view6 == null ? null : view6.findViewById(ResourceIds.charteredTypeLayout))).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view7) {
                OrderDetailFragment.onCharteredTypeClick(OrderDetailFragment.this, view7);
            }
        });
        View view7 = getView();
        ((AppCompatButton) (view7 != null ? view7.findViewById(ResourceIds.cancelButton) : null)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view8) {
                OrderDetailFragment.onCancelClick(OrderDetailFragment.this, view8);
            }
        });
    }

    /**
     * Returns the field set in onViewCreated; before that it is still null.
     */
    public final OrderDetailViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * All three observers are tied to getViewLifecycleOwner, so they stop when the fragment's view
     * is destroyed and are added again for a new view. This means it may only be called once a
     * view exists.
     */
    public final void observeViewModel() {
        // The observer is raw-typed and casts each value, so the order LiveData must carry
        // OrderInfoDetail values.
        getViewModel().getOrderInfo().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                OrderDetailFragment.onOrderDetailChanged(OrderDetailFragment.this, (OrderInfoDetail) obj);
            }
        });
        getViewModel().getMessage().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                OrderDetailFragment.onMessage(OrderDetailFragment.this, (String) obj);
            }
        });
        getViewModel().getLoading().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public final void onChanged(Object obj) {
                OrderDetailFragment.onLoadingChanged(OrderDetailFragment.this, (Boolean) obj);
            }
        });
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Stores the id under "orderId", the same key onViewCreated reads, and returns the
         * fragment with those arguments.
         */
        public final OrderDetailFragment newInstance(int orderId) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderId", orderId);
            OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
            orderDetailFragment.setArguments(bundle);
            return orderDetailFragment;
        }
    }
}
