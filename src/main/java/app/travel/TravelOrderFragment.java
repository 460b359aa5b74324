/*
 * Shows the user's travel orders in a pull-to-refresh list and lets them verify an order by
 * scanning a code or refund it through two dialogs. onViewCreated sets up the toolbar, list and
 * adapter, builds a Retrofit TravelService for the view model, wires refresh, then calls
 * observeViewModel, which needs viewModel already assigned. Adapter callbacks store the chosen
 * order in the view model's selectedOrder before the scanner starts, and the scan callback reads
 * that shared state. View model LiveData streams drive the list contents, the refresh spinner,
 * toasts, and reloads after a check or a successful refund.
 */
package app.travel;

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
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.ConfirmDialogFragment;
import app.dialog.RefundReasonDialog;
import app.dialog.SpaceItemDecoration;
import app.res.ResourceIds;
import util.ToastUtils;
import api.ApiClient;
import api.ApiConfig;
import app.core.JsonUtil;
import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.common.QRScannerActivity;
import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TravelOrder;
import cn.dalrivex.shuntongbus.net.TravelService;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ui.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class TravelOrderFragment extends BaseFragment {
   /**
    * Registered in the constructor because an activity result launcher has to be registered before
    * the fragment is created.
    */
   public ActivityResultLauncher<Intent> scanLauncher;
   public TravelOrderAdapter adapter;
   public TravelOrderListViewModel viewModel;

   public TravelOrderFragment() {
      // The scanned code is checked against the order selected before scanning.
      ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
         public final void onActivityResult(ActivityResult result) {
            Intent data = result.getData();
            // Only a non-null scanned text goes on; a scan with no contents leaves the selected
            // order untouched.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(result.getResultCode(), data);
            if (scanResult.getContents() != null) {
               TravelOrderListViewModel model = TravelOrderFragment.this.viewModel;
               // This is the Kotlin lateinit guard: throwUninitializedPropertyAccessException
               // throws, so the null assignment after it never runs, and it fires if a result
               // arrives before onViewCreated has set viewModel.
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                  model = null;
               }

               // With no selected order there is nothing to check against, so the scanned text is
               // dropped.
               if (model.getSelectedOrder().getValue() != null) {
                  model = TravelOrderFragment.this.viewModel;
                  if (model == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                     model = null;
                  }

                  String contents = scanResult.getContents();
                  Intrinsics.checkNotNullExpressionValue(contents, "scanResult.contents");
                  model.checkOrder(contents);
               }
            }

         }
      });
      Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul…)\n            }\n        }");
      this.scanLauncher = launcher;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      View layout = inflater.inflate(R.layout.fragment_travel_order, container, false);
      Intrinsics.checkNotNullExpressionValue(layout, "inflater.inflate(R.layou…_order, container, false)");
      return layout;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // The layout's toolbar becomes the host activity's action bar, after which the home and up
      // affordances are turned on; each step is skipped when the fragment has no activity.
      AppCompatActivity activity = (AppCompatActivity)this.getActivity();
      View root;
      if (activity != null) {
         root = this.getView();
         activity.setSupportActionBar((Toolbar)(root == null ? null : root.findViewById(ResourceIds.toolbar)));
      }

      AppCompatActivity hostActivity = (AppCompatActivity)this.getActivity();
      if (hostActivity != null) {
         ActionBar actionBar = hostActivity.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
         }
      }

      hostActivity = (AppCompatActivity)this.getActivity();
      if (hostActivity != null) {
         ActionBar upActionBar = hostActivity.getSupportActionBar();
         if (upActionBar != null) {
            upActionBar.setDisplayHomeAsUpEnabled(true);
         }
      }

      // Declaring an options menu makes the fragment receive menu and up-button item callbacks.
      this.setHasOptionsMenu(true);
      this.setTitle("旅游订单");
      root = this.getView();
      RecyclerView orderList = (RecyclerView)(root == null ? null : root.findViewById(ResourceIds.recyclerView));
      Context context = this.getContext();
      orderList.setLayoutManager(new LinearLayoutManager(context));
      root = this.getView();
      RecyclerView decoratedList = (RecyclerView)(root == null ? null : root.findViewById(ResourceIds.recyclerView));
      decoratedList.addItemDecoration(new SpaceItemDecoration(16, 0, 2, null));
      // The adapter's callbacks reach viewModel only when a row is tapped, which happens after
      // viewModel is assigned below, so creating the adapter first does not hit the lateinit
      // guard.
      TravelOrderAdapter orderAdapter = new TravelOrderAdapter(new TravelOrderAdapter.OrderListener() {
         @Override
         public void onOrderDetail(TravelOrder.OrderInfo orderInfo) {
            Intrinsics.checkNotNullParameter(orderInfo, "orderInfo");
            TravelOrderListViewModel model = TravelOrderFragment.this.viewModel;
            if (model == null) {
               Intrinsics.throwUninitializedPropertyAccessException("viewModel");
               model = null;
            }

            // Storing the order before launching the scanner is what lets the scan callback find a
            // selected order; without it the scanned text would be ignored.
            model.getSelectedOrder().setValue(orderInfo);
            Intent in = new Intent(TravelOrderFragment.this.getActivity(), QRScannerActivity.class);
            TravelOrderFragment.this.scanLauncher.launch(in);
         }

         @Override
         public void onOrderAction(final TravelOrder.OrderInfo orderInfo) {
            Intrinsics.checkNotNullParameter(orderInfo, "orderInfo");
            // Refund runs as a chain: the reason dialog's REASON result registers the
            // REFUND_CONFIRM listener and only then shows the confirm dialog, so its answer cannot
            // arrive before anything listens. Registering again for a key replaces the earlier
            // listener, so repeated taps leave one listener per key, bound to the latest order.
            TravelOrderFragment.this.getParentFragmentManager().setFragmentResultListener("REASON", TravelOrderFragment.this.getViewLifecycleOwner(), new FragmentResultListener() {
               public final void onFragmentResult(String requestKey, Bundle bundle1) {
                  Intrinsics.checkNotNullParameter(requestKey, "$noName_0");
                  Intrinsics.checkNotNullParameter(bundle1, "bundle1");
                  // The reason arrives as a zero-based index, defaulting to 0 if absent; the
                  // service gets it plus one, so index 0 is sent as 1 and a missing reason also
                  // becomes 1.
                  final int reason = bundle1.getInt("reason", 0);
                  TravelOrderFragment.this.getParentFragmentManager().setFragmentResultListener("REFUND_CONFIRM", TravelOrderFragment.this.getViewLifecycleOwner(), new FragmentResultListener() {
                     public final void onFragmentResult(String confirmKey, Bundle bundle2) {
                        Intrinsics.checkNotNullParameter(confirmKey, "$noName_0");
                        Intrinsics.checkNotNullParameter(bundle2, "bundle2");
                        boolean result = bundle2.getBoolean("result", false);
                        // A missing or false result means the user declined, and no refund request
                        // is made.
                        if (result) {
                           TravelOrderListViewModel model = TravelOrderFragment.this.viewModel;
                           if (model == null) {
                              Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                              model = null;
                           }

                           model.refundTicket(orderInfo.getId(), reason + 1);
                        }

                     }
                  });
                  ConfirmDialogFragment.Companion.newInstance("提示", "退票将不能撤回,确定退票吗?？").show(TravelOrderFragment.this.getParentFragmentManager(), "ConfirmDialog");
               }
            });
            (new RefundReasonDialog()).show(TravelOrderFragment.this.getParentFragmentManager(), "SelectRefundReasonDialog");
         }
      });
      this.adapter = orderAdapter;
      root = this.getView();
      decoratedList = (RecyclerView)(root == null ? null : root.findViewById(ResourceIds.recyclerView));
      TravelOrderAdapter currentAdapter = this.adapter;
      // adapter was assigned just above, so this guard cannot throw here.
      if (currentAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         currentAdapter = null;
      }

      decoratedList.setAdapter(currentAdapter);
      ApiClient apiClient = ApiClient.INSTANCE;
      String baseUrl = ApiConfig.INSTANCE.getEpBaseUrl();
      // The client uses the EP base URL, Gson with the shared JsonUtil instance plus a date
      // converter, and RxJava2 call adapters; Retrofit tries converter factories in the order they
      // are added.
      Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(apiClient.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
      TravelService service = retrofit.create(TravelService.class);
      Intrinsics.checkNotNullExpressionValue(service, "Builder()\n              …   .create(T::class.java)");
      // ViewModelProvider returns the existing view model from this fragment's store when there is
      // one, so the factory and this service are used only when no instance exists yet, as on
      // first view creation.
      TravelOrderListViewModel.ViewModelFactory factory = new TravelOrderListViewModel.ViewModelFactory(service);
      TravelOrderListViewModel model = (new ViewModelProvider(this, factory)).get(TravelOrderListViewModel.class);
      Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(\n     …derViewModel::class.java)");
      this.viewModel = model;
      root = this.getView();
      View refreshView = root != null ? root.findViewById(ResourceIds.swipeRefreshLayout) : null;
      ((SwipeRefreshLayout)refreshView).setOnRefreshListener(() -> {
         TravelOrderListViewModel refreshModel = this.viewModel;
         if (refreshModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            refreshModel = null;
         }

         refreshModel.loadOrders();
      });
      // Must follow the viewModel assignment above, since observeViewModel reads viewModel and
      // throws if it is unset.
      this.observeViewModel();
   }

   /**
    * Subscribes with the view lifecycle owner, so observers stop when the view is destroyed and
    * are attached anew on the next onViewCreated.
    */
   public final void observeViewModel() {
      TravelOrderListViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         model = null;
      }

      model.getOrders().observe(this.getViewLifecycleOwner(), new Observer<TravelOrder>() {
         public final void onChanged(TravelOrder orders) {
            TravelOrderAdapter orderAdapter = TravelOrderFragment.this.adapter;
            RecyclerView.Adapter listAdapter = null;
            if (orderAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
               orderAdapter = null;
            }

            // The adapter's list is replaced wholesale: cleared, refilled from the response's
            // list, then the whole adapter is told to redraw; an empty list leaves an empty
            // screen.
            orderAdapter.getOrders().clear();
            orderAdapter = TravelOrderFragment.this.adapter;
            if (orderAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
               orderAdapter = null;
            }

            orderAdapter.getOrders().addAll(orders.getList());
            orderAdapter = TravelOrderFragment.this.adapter;
            if (orderAdapter == null) {
               Intrinsics.throwUninitializedPropertyAccessException("adapter");
            } else {
               listAdapter = orderAdapter;
            }

            listAdapter.notifyDataSetChanged();
         }
      });
      model.getLoading().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
         public final void onChanged(Boolean it) {
            View root = TravelOrderFragment.this.getView();
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)(root == null ? null : root.findViewById(ResourceIds.swipeRefreshLayout));
            Intrinsics.checkNotNullExpressionValue(it, "it");
            // The loading flag directly drives the swipe-refresh spinner.
            refreshLayout.setRefreshing(it);
         }
      });
      model.getMessage().observe(this.getViewLifecycleOwner(), new Observer<String>() {
         public final void onChanged(String it) {
            Context context = TravelOrderFragment.this.getContext();
            if (context != null) {
               // Each message value is shown as a toast while the fragment still has a context.
               ToastUtils.showToast(context, it, 0, 2, null);
            }

         }
      });
      // The model is captured in a final local so the inner observers can call it directly.
      final TravelOrderListViewModel observedModel = model;
      model.getCheckResult().observe(this.getViewLifecycleOwner(), new Observer<CheckOrderResponse>() {
         public final void onChanged(CheckOrderResponse it) {
            // Any check result, whatever its contents, reloads the list and clears the selection,
            // so the next scan needs a fresh order tap.
            observedModel.loadOrders();
            TravelOrderListViewModel current = TravelOrderFragment.this.viewModel;
            if (current == null) {
               Intrinsics.throwUninitializedPropertyAccessException("viewModel");
               current = null;
            }

            current.getSelectedOrder().setValue(null);
         }
      });
      model.getRefundResult().observe(this.getViewLifecycleOwner(), new Observer<HttpResponse>() {
         public final void onChanged(HttpResponse it) {
            if (it != null) {
               // A failed refund shows nothing and skips the reload, but is still cleared below.
               if (it.getSuccess()) {
                  Context context = TravelOrderFragment.this.getContext();
                  if (context != null) {
                     ToastUtils.showToast(context, it.getMsg(), 0, 2, null);
                  }

                  observedModel.loadOrders();
               }

               TravelOrderListViewModel current = TravelOrderFragment.this.viewModel;
               if (current == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                  current = null;
               }

               // Resetting to null stops LiveData from redelivering this result, and its toast, to
               // the observer attached when the view is recreated; the null emission itself is
               // skipped by the it != null test.
               current.getRefundResult().setValue(null);
            }
         }
      });
   }
}
