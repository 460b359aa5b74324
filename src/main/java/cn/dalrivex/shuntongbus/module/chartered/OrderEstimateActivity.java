/*
 * Shows the estimated fare for a chartered order and lets the user submit it. onCreate parses the
 * order and fee JSON passed in the intent and builds a SelectBusService with Retrofit. It hands
 * both to a CharteredOrderViewModel created through its factory, then fills the address, total and
 * per-fee views. The submit button calls createOrder with the switch state. observeViewModel
 * routes the view model's loading, error and result streams to the static handlers, which toggle
 * one lazily created loading dialog, toast errors, or open the success screen and close this one.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import api.ApiClient;
import api.ApiConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.ViewModelProvider;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.CharteredOrderInfo;
import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.LocationInfo;
import cn.dalrivex.shuntongbus.model.response.PlanFeeInfo;
import cn.dalrivex.shuntongbus.net.SelectBusService;

import com.google.gson.Gson;

import app.core.JsonUtil;

import app.dialog.LoadingTextDialogFragment;

import java.util.Iterator;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.res.ResourceIds;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.selectbus.CharteredOrderViewModel;
import app.selectbus.LoadingDialogProvider;

import util.ToastUtils;

public final class OrderEstimateActivity extends BaseActivity {
   /**
    * Created on the first getLoadingDialog call and reused afterwards, so the dismiss in
    * onLoadingChanged acts on the same dialog that show opened.
    */
   public final Lazy loadingDialog$delegate = LazyKt.lazy(LoadingDialogProvider.INSTANCE);
   /**
    * Assigned in onCreate before the submit listener and observers are attached, which both rely
    * on it.
    */
   public CharteredOrderViewModel viewModel;

   public final LoadingTextDialogFragment getLoadingDialog() {
      return (LoadingTextDialogFragment)this.loadingDialog$delegate.getValue();
   }

   public static final void onSubmitClick(OrderEstimateActivity activity, View view) {
      // The switch's checked state at tap time is the only argument passed; the order data itself
      // reached the view model through its factory.
      activity.viewModel.createOrder(((Switch)activity.findViewById(ResourceIds.orderSwitch)).isChecked());
   }

   public static final void onLoadingChanged(OrderEstimateActivity activity, Boolean loading) {
      if (loading) {
         // A true value shows the dialog under the tag "loading"; a false value dismisses it.
         activity.getLoadingDialog().show(activity.getSupportFragmentManager(), "loading");
      } else {
         activity.getLoadingDialog().dismiss();
      }

   }

   public static final void onErrorMessage(OrderEstimateActivity activity, String message) {
      ToastUtils.showToast$default(activity, message, 0, 2, null);
   }

   /**
    * A created order shows the server message and the success page in place of this screen.
    */
   public static final void onOrderResult(OrderEstimateActivity activity, HttpResponse response) {
      ToastUtils.showToast$default(activity, response.getMsg(), 0, 2, null);
      activity.startActivity(new android.content.Intent(activity, CharteredSuccessActivity.class));
      // Finishing here means back from the success page does not return to this estimate.
      activity.finish();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_order_estimate);
      this.setSupportActionBar((Toolbar)this.findViewById(ResourceIds.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle("");
      }

      // Both extras must hold JSON: Gson returns null for a null string, and the getters called on
      // the parsed objects below would then throw.
      Object orderInfo = (new Gson()).fromJson(this.getIntent().getStringExtra("orderInfo"), (new CharteredOrderInfoType()).getType());
      Object planFeeInfo = (new Gson()).fromJson(this.getIntent().getStringExtra("planFeeInfo"), (new PlanFeeInfoType()).getType());
      // A new service is built on each onCreate. Retrofit consults converter factories in the
      // order added, so the shared Gson converter is asked before the date converter. The RxJava2
      // adapter lets service methods return Rx types.
      SelectBusService service = (new Retrofit.Builder()).baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(SelectBusService.class);
      CharteredOrderViewModel.CharteredOrderViewModelFactory factory = new CharteredOrderViewModel.CharteredOrderViewModelFactory(service, (CharteredOrderInfo)orderInfo);
      // ViewModelProvider returns the existing view model after a configuration change, so the
      // factory and its order data only matter the first time.
      this.viewModel = new ViewModelProvider(this, factory).get(CharteredOrderViewModel.class);
      TextView addressView = (TextView)this.findViewById(ResourceIds.startAddressText);
      LocationInfo location = ((CharteredOrderInfo)orderInfo).getStartLocation();
      // Start and end locations are both required; a missing one stops onCreate here.
      Objects.requireNonNull(location);
      addressView.setText(location.getAddress());
      addressView = (TextView)this.findViewById(ResourceIds.endAddressText);
      location = ((CharteredOrderInfo)orderInfo).getEndLocation();
      Objects.requireNonNull(location);
      addressView.setText(location.getAddress());
      ((TextView)this.findViewById(ResourceIds.totalPriceText)).setText(((PlanFeeInfo)planFeeInfo).getPlanAllPrice() + "元");
      ((LinearLayout)this.findViewById(ResourceIds.feeListLayout)).removeAllViews();
      // Rows are added in list order to the just-emptied layout, one TextView per fee, so
      // rebuilding never duplicates rows.
      Iterator feeIterator = ((PlanFeeInfo)planFeeInfo).getFeeList().iterator();

      while(feeIterator.hasNext()) {
         PlanFeeInfo.Fee fee = (PlanFeeInfo.Fee)feeIterator.next();
         TextView feeView = new TextView(this);
         TextViewCompat.setTextAppearance(feeView, R.style.TextAppearance_AppCompat_Title);
         // For an item named Fuel priced 120 the row reads "Fuel：120 元".
         feeView.setText(fee.getItemName() + "：" + fee.getPrice() + " 元");
         // Padding is 0 left, 16 top, 32 right and 16 bottom, each value passed through dpToPx.
         feeView.setPadding(0, (int)ToastUtils.dpToPx(this, 16), (int)ToastUtils.dpToPx(this, 32), (int)ToastUtils.dpToPx(this, 16));
         ((LinearLayout)this.findViewById(ResourceIds.feeListLayout)).addView(feeView);
      }

      ((AppCompatButton)this.findViewById(ResourceIds.submitButton)).setOnClickListener(view -> onSubmitClick(this, view));
      // Observation starts last, once viewModel is set and the views are filled.
      this.observeViewModel();
   }

   public final void observeViewModel() {
      // All three streams are observed with this activity as lifecycle owner.
      this.viewModel.getLoading().observe(this, loading -> onLoadingChanged(this, loading));
      this.viewModel.getErrorMessage().observe(this, message -> onErrorMessage(this, message));
      this.viewModel.getOrderResult().observe(this, response -> onOrderResult(this, response));
   }
}
