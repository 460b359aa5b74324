/*
 * Shows the user's express-line orders in a swipe-to-refresh list and turns each row's actions
 * into flows on a view model. Opening the detail starts the ticket screen. Paying first stores the
 * order as selected and then opens the QR scanner, whose result is checked against that selection.
 * Cancelling chains a refund-reason dialog into a confirmation dialog through fragment results
 * before a refund is requested. Observers attached in observeViewModel redraw the list, drive the
 * refresh spinner, show errors, and reload orders after a check or a successful refund.
 */
package transport.ui;

import api.ApiClient;
import api.ApiConfig;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.JsonUtil;

import app.dialog.ConfirmDialogFragment;
import app.dialog.RefundReasonDialog;
import app.dialog.SpaceItemDecoration;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.common.QRScannerActivity;
import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineOrder;
import cn.dalrivex.shuntongbus.module.transport.TransportAlertTicketActivity;
import cn.dalrivex.shuntongbus.net.TransportService;

import util.ToastUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

/**
 * The user's express-line orders ("专线订单"): rebook, check in by scanning the bus's code, refund.
 */
public final class TransportOrderFragment extends BaseFragment {
   public OrderListAdapter adapter;
   public TransportOrderListViewModel viewModel;
   /**
    * Registered in the constructor because the Activity Result API only accepts registration
    * before the fragment reaches the CREATED state; registering later in onViewCreated would
    * throw.
    */
   public ActivityResultLauncher<Intent> scanLauncher;

   public TransportOrderFragment() {
      // A cancelled scan yields null contents, so nothing is checked. The selected order set by
      // onOrderPay must still be present, which stops a stray scan result from checking no order.
      ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         @Override
         public final void onActivityResult(ActivityResult it) {
            // Only check the scanned code when an order was selected before scanning
            IntentResult scanResult = IntentIntegrator.parseActivityResult(it.getResultCode(), it.getData());
            if (scanResult.getContents() != null && TransportOrderFragment.this.viewModel.getSelectedOrder().getValue() != null) {
               TransportOrderFragment.this.viewModel.checkOrder(scanResult.getContents());
            }

         }
      });
      this.scanLauncher = launcher;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View layout = inflater.inflate(R.layout.fragment_travel_order, container, false);
      return layout;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      AppCompatActivity activity = (AppCompatActivity)this.getActivity();
      if (activity != null) {
         View toolbarRoot = this.getView();
         // The layout's toolbar has to become the action bar first, so that the
         // getSupportActionBar calls below configure this toolbar and not an earlier one.
         activity.setSupportActionBar((Toolbar)(toolbarRoot == null ? null : toolbarRoot.findViewById(ResourceIds.toolbar)));
      }

      AppCompatActivity homeActivity = (AppCompatActivity)this.getActivity();
      if (homeActivity != null) {
         ActionBar actionBar = homeActivity.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
         }
      }

      homeActivity = (AppCompatActivity)this.getActivity();
      if (homeActivity != null) {
         ActionBar actionBar = homeActivity.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
         }
      }

      // Lets this fragment receive options-menu callbacks, such as the up button enabled above.
      this.setHasOptionsMenu(true);
      this.setTitle("专线订单");
      View rootView = this.getView();
      RecyclerView recyclerView = (RecyclerView)(rootView == null ? null : rootView.findViewById(ResourceIds.recyclerView));
      Context context = this.getContext();
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      rootView = this.getView();
      recyclerView = (RecyclerView)(rootView == null ? null : rootView.findViewById(ResourceIds.recyclerView));
      recyclerView.addItemDecoration(new SpaceItemDecoration(16, 0, 2, null));
      // Each callback gets the row's order; the three callbacks lead to the detail screen, the
      // scan-and-check flow and the refund flow.
      OrderListAdapter.OrderActionListener listener = new OrderListAdapter.OrderActionListener() {
         @Override
         public void onOrderDetail(final TransportLineOrder.OrderInfo orderInfo) {
            Intent intent = new Intent(TransportOrderFragment.this.getActivity(), TransportAlertTicketActivity.class);
            // Route id, order id and bus time travel as extras under the keys routeId, orderId and
            // selectDate.
            intent.putExtra("routeId", orderInfo.getRouteId());
            intent.putExtra("orderId", orderInfo.getId());
            intent.putExtra("selectDate", orderInfo.getByBusTime());
            TransportOrderFragment.this.startActivity(intent);
         }

         @Override
         public void onOrderPay(final TransportLineOrder.OrderInfo orderInfo) {
            // The order must be stored before the scanner starts, because the launcher callback
            // drops any result while no order is selected; checkObserver clears it again.
            TransportOrderFragment.this.viewModel.getSelectedOrder().setValue(orderInfo);
            Intent intent = new Intent(TransportOrderFragment.this.getActivity(), QRScannerActivity.class);
            TransportOrderFragment.this.scanLauncher.launch(intent);
         }

         @Override
         public void onOrderCancel(final TransportLineOrder.OrderInfo orderInfo) {
            FragmentManager fragmentManager = TransportOrderFragment.this.getParentFragmentManager();
            LifecycleOwner lifecycleOwner = TransportOrderFragment.this.getViewLifecycleOwner();
            // Only a result set on the parent fragment manager under this same key reaches
            // reasonListener.
            String requestKey = "REASON";
            // After a refund reason is picked, ask for confirmation before refunding
            FragmentResultListener reasonListener = new FragmentResultListener() {
               @Override
               public final void onFragmentResult(String reasonKey, Bundle bundle) {
                  // A bundle without "reason" counts as index 0.
                  final int reason = bundle.getInt("reason", 0);
                  FragmentManager confirmManager = TransportOrderFragment.this.getParentFragmentManager();
                  LifecycleOwner confirmOwner = TransportOrderFragment.this.getViewLifecycleOwner();
                  String confirmKey = "REFUND_CONFIRM";
                  FragmentResultListener confirmListener = new FragmentResultListener() {
                     @Override
                     public final void onFragmentResult(String resultKey, Bundle bundle) {
                        boolean result = bundle.getBoolean("result", false);
                        if (result) {
                           // The picked index is shifted by one before it is sent, so index 0 goes
                           // out as reason 1 and index 2 as reason 3.
                           TransportOrderFragment.this.viewModel.refundTicket(orderInfo.getId(), reason + 1);
                        }

                     }
                  };
                  // Registered before the dialog is shown so its answer cannot arrive unheard.
                  // Setting a listener for a key replaces any earlier one, so repeated cancels do
                  // not stack refunds. Tying it to the view lifecycle drops it when the view is
                  // destroyed.
                  confirmManager.setFragmentResultListener(confirmKey, confirmOwner, confirmListener);
                  ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.Companion.newInstance("提示", "退票将不能撤回,确定退票吗?？");
                  FragmentManager dialogManager = TransportOrderFragment.this.getParentFragmentManager();
                  confirmDialog.show(dialogManager, "ConfirmDialog");
               }
            };
            fragmentManager.setFragmentResultListener(requestKey, lifecycleOwner, reasonListener);
            RefundReasonDialog dialog = new RefundReasonDialog();
            FragmentManager dialogManager = TransportOrderFragment.this.getParentFragmentManager();
            dialog.show(dialogManager, "SelectRefundReasonDialog");
         }
      };
      this.adapter = new OrderListAdapter(listener);
      rootView = this.getView();
      RecyclerView orderList = (RecyclerView)(rootView == null ? null : rootView.findViewById(ResourceIds.recyclerView));
      orderList.setAdapter(this.adapter);
      // A Retrofit client for the EP base URL, using the shared HTTP client and Gson instance, is
      // built each time the view is created. Converter factories are consulted in the order they
      // were added.
      Retrofit.Builder recBuilder = (new Retrofit.Builder()).baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()));
      ApiClient.DateConverterFactory.Companion converterFactory = ApiClient.DateConverterFactory.INSTANCE;
      TransportService service = recBuilder.addConverterFactory(converterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(TransportService.class);
      TransportOrderListViewModel.Factory factory = new TransportOrderListViewModel.Factory(service);
      // The provider is scoped to this fragment, so the view model survives view recreation. The
      // factory, with the service just built, is used only when no instance exists yet.
      this.viewModel = (new ViewModelProvider(this, factory)).get(TransportOrderListViewModel.class);
      rootView = this.getView();
      View refreshView;
      if (rootView == null) {
         refreshView = null;
      } else {
         refreshView = rootView.findViewById(ResourceIds.swipeRefreshLayout);
      }

      // A pull gesture reloads the orders; the loading observer later stops the spinner.
      SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public final void onRefresh() {
            TransportOrderFragment.this.viewModel.loadOrders();
         }
      };
      ((SwipeRefreshLayout)refreshView).setOnRefreshListener(refreshListener);
      // Must run after viewModel and adapter are assigned, because every observer reads them.
      this.observeViewModel();
   }

   /**
    * Binds every view-model stream to the view lifecycle, so observers detach when the view is
    * destroyed and are added afresh on the next onViewCreated without duplicates. Because LiveData
    * replays its latest value to a new observer, results that would repeat a side effect are reset
    * after handling.
    */
   public final void observeViewModel() {
      final TransportOrderListViewModel model = this.viewModel;
      Observer<TransportLineOrder> orderObserver = new Observer<TransportLineOrder>() {
         @Override
         public final void onChanged(final TransportLineOrder order) {
            // The adapter's list is replaced wholesale and fully redrawn, so no stale rows from an
            // earlier load remain.
            TransportOrderFragment.this.adapter.getOrders().clear();
            TransportOrderFragment.this.adapter.getOrders().addAll(order.getList());
            TransportOrderFragment.this.adapter.notifyDataSetChanged();
         }
      };
      model.getOrderData().observe(this.getViewLifecycleOwner(), orderObserver);
      Observer<Boolean> loadingObserver = new Observer<Boolean>() {
         @Override
         public final void onChanged(final Boolean it) {
            View rootView = TransportOrderFragment.this.getView();
            ((SwipeRefreshLayout)(rootView == null ? null : rootView.findViewById(ResourceIds.swipeRefreshLayout))).setRefreshing(it);
         }
      };
      model.getLoading().observe(this.getViewLifecycleOwner(), loadingObserver);
      Observer<String> errorObserver = new Observer<String>() {
         @Override
         public final void onChanged(final String it) {
            Context context = TransportOrderFragment.this.getContext();
            if (context != null) {
               ToastUtils.showToast(context, it, 0, 2, null);
            }

         }
      };
      model.getErrorMessage().observe(this.getViewLifecycleOwner(), errorObserver);
      Observer<CheckOrderResponse> checkObserver = new Observer<CheckOrderResponse>() {
         @Override
         public final void onChanged(final CheckOrderResponse it) {
            // After a check the list is reloaded and the selection is cleared, so a later scan
            // without a new selection is ignored.
            model.loadOrders();
            TransportOrderFragment.this.viewModel.getSelectedOrder().setValue(null);
         }
      };
      model.getCheckResult().observe(this.getViewLifecycleOwner(), checkObserver);
      Observer<HttpResponse> refundObserver = new Observer<HttpResponse>() {
         @Override
         public final void onChanged(final HttpResponse it) {
            // Resetting the value to null at the end makes the observer fire again with null; this
            // check ends that second call.
            if (it != null) {
               // A failed refund response neither toasts nor reloads the list here.
               if (it.getSuccess()) {
                  Context context = TransportOrderFragment.this.getContext();
                  if (context != null) {
                     ToastUtils.showToast(context, it.getMsg(), 0, 2, null);
                  }

                  model.loadOrders();
               }

               // Clearing stops a recreated view from replaying this refund's toast and reload.
               TransportOrderFragment.this.viewModel.getRefundResult().setValue(null);
            }

         }
      };
      model.getRefundResult().observe(this.getViewLifecycleOwner(), refundObserver);
   }
}
