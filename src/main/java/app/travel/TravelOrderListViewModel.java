/*
 * Holds the state of the travel order list screen and runs its network calls. The order list
 * LiveData is created lazily, and creating it starts loadOrders, so the first getOrders call
 * triggers the request. loading is set to true on subscribe and false when that request ends. Each
 * request goes through TravelService and RxUtils.applySchedulers, puts its result into the
 * LiveData for that outcome, and reports failures through message. All subscriptions are collected
 * in disposables and cancelled in onCleared.
 */
package app.travel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TravelOrder;
import cn.dalrivex.shuntongbus.net.TravelService;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import util.RxUtils;

public final class TravelOrderListViewModel extends ViewModel {
   public final MutableLiveData<CheckOrderResponse> checkResult;
   public final CompositeDisposable disposables;
   public final MutableLiveData<Boolean> loading;
   public final MutableLiveData<String> message;
   /**
    * Kotlin Lazy wrapper. Read it only through getOrders, so that the first access also starts the
    * load.
    */
   public final Lazy<MutableLiveData<TravelOrder>> orders$delegate;
   public final MutableLiveData<HttpResponse<Object>> refundResult;
   /**
    * checkOrder reads the id of this order and does nothing while it is null.
    */
   public final MutableLiveData<TravelOrder.OrderInfo> selectedOrder;
   public final TravelService service;

   public TravelOrderListViewModel(TravelService service) {
      super();
      this.service = service;
      this.loading = new MutableLiveData<>();
      // The order list is loaded the first time the orders are requested
      this.orders$delegate = LazyKt.lazy(() -> {
         MutableLiveData<TravelOrder> data = new MutableLiveData<>();
         loadOrders();
         return data;
      });
      this.message = new MutableLiveData<>();
      this.selectedOrder = new MutableLiveData<>();
      this.checkResult = new MutableLiveData<>();
      this.refundResult = new MutableLiveData<>();
      this.disposables = new CompositeDisposable();
   }

   /**
    * On success the data must be non-null, or requireNonNull throws. On failure the server's msg
    * goes to message and the current orders stay unchanged. setValue must be called on the main
    * thread.
    */
   public static final void onLoadOrdersResult(TravelOrderListViewModel viewModel, HttpResponse response) {
      MutableLiveData target;
      if (response.getSuccess()) {
         target = viewModel.getOrders();
         Object data = response.getData();
         Objects.requireNonNull(data);
         target.setValue(data);
      } else {
         target = viewModel.getMessage();
         target.setValue(response.getMsg());
      }

   }

   /**
    * Stores the whole successful response in refundResult, not just its data.
    */
   public static final void onRefundResult(TravelOrderListViewModel viewModel, HttpResponse response) {
      MutableLiveData target;
      if (response.getSuccess()) {
         target = viewModel.getRefundResult();
         target.setValue(response);
      } else {
         target = viewModel.getMessage();
         target.setValue(response.getMsg());
      }

   }

   /**
    * Uses toString, so the text includes the exception class name, unlike the other error
    * handlers, which post only getMessage.
    */
   public static final void onRefundError(TravelOrderListViewModel viewModel, Throwable error) {
      viewModel.getMessage().setValue(error.toString());
      error.printStackTrace();
   }

   /**
    * message gets the server msg on success as well as on failure, so observers see a note either
    * way. checkResult changes only on success.
    */
   public static final void onCheckOrderResult(TravelOrderListViewModel viewModel, HttpResponse response) {
      if (response.getSuccess()) {
         MutableLiveData target = viewModel.getCheckResult();
         Object data = response.getData();
         Objects.requireNonNull(data);
         target.setValue(data);
      }

      viewModel.getMessage().setValue(response.getMsg());
   }

   public static final void onCheckOrderError(TravelOrderListViewModel viewModel, Throwable error) {
      viewModel.getMessage().setValue(error.getMessage());
   }

   public static final void onLoadOrdersError(TravelOrderListViewModel viewModel, Throwable error) {
      viewModel.getMessage().setValue(error.getMessage());
   }

   /**
    * postValue lets the flag be set from whichever thread subscribes.
    */
   public static final void onLoadOrdersSubscribe(TravelOrderListViewModel viewModel, Disposable disposable) {
      viewModel.getLoading().postValue(true);
   }

   /**
    * doFinally runs after success, error or disposal, so the loading flag is cleared in each case.
    */
   public static final void onLoadOrdersFinally(TravelOrderListViewModel viewModel) {
      viewModel.getLoading().postValue(false);
   }

   /**
    * Sends the selected order's id with the given plate. With no selection nothing is sent and
    * message stays unchanged.
    */
   public final void checkOrder(String plate) {
      if (this.selectedOrder.getValue() != null) {
         TravelService travelService = this.service;
         TravelOrder.OrderInfo order = this.selectedOrder.getValue();
         Objects.requireNonNull(order);
         Disposable disposable = RxUtils.applySchedulers(travelService.checkOrder(order.getId(), plate)).subscribe(response -> onCheckOrderResult(this, response), error -> onCheckOrderError(this, error));
         RxUtils.addTo(disposable, this.disposables);
      }

   }

   public final MutableLiveData<CheckOrderResponse> getCheckResult() {
      return this.checkResult;
   }

   public final MutableLiveData<String> getMessage() {
      return this.message;
   }

   /**
    * The first call builds the LiveData and starts loadOrders. Later calls return the same
    * instance.
    */
   public final MutableLiveData<TravelOrder> getOrders() {
      return this.orders$delegate.getValue();
   }

   public final MutableLiveData<Boolean> getLoading() {
      return this.loading;
   }

   public final MutableLiveData<HttpResponse<Object>> getRefundResult() {
      return this.refundResult;
   }

   public final MutableLiveData<TravelOrder.OrderInfo> getSelectedOrder() {
      return this.selectedOrder;
   }

   /**
    * Can be called again to refresh. Each call adds a new subscription, and its result overwrites
    * orders.
    */
   public final void loadOrders() {
      Disposable disposable = RxUtils.applySchedulers(this.service.getOrderList()).doOnSubscribe(subscription -> onLoadOrdersSubscribe(this, subscription)).doFinally(() -> onLoadOrdersFinally(this)).subscribe(response -> onLoadOrdersResult(this, response), error -> onLoadOrdersError(this, error));
      RxUtils.addTo(disposable, this.disposables);
   }

   /**
    * Only refundResult or message changes here. The order list is not reloaded.
    */
   public final void refundTicket(int orderId, int ticketId) {
      Disposable disposable = RxUtils.applySchedulers(this.service.refundTicket(orderId, ticketId)).subscribe(response -> onRefundResult(this, response), error -> onRefundError(this, error));
      RxUtils.addTo(disposable, this.disposables);
   }

   @Override
   public void onCleared() {
      super.onCleared();
      // Cancels pending requests, so their callbacks stop writing into this cleared view model.
      disposables.dispose();
   }

   /**
    * Passes the service into the view model's constructor, which the default no-argument factory
    * cannot do.
    */
   public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
      public final TravelService service;

      public ViewModelFactory(TravelService service) {
         super();
         this.service = service;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         // Always builds TravelOrderListViewModel whatever class is asked for, so use this factory
         // only for that class.
         return (T) new TravelOrderListViewModel(this.service);
      }
   }
}
