/*
 * Holds the state of booking a number of seats on one route for one date. The schedule for routeId
 * and selectDate is fetched the first time getScheduleData is read. The screen fills selectedTime
 * and selectedSite, and only then may createOrder be called, since it reads both. Failures from
 * either request end up in errorMessage, and all subscriptions are held until onCleared.
 */
package transport.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.TransportCreateOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TransportService;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import util.RxUtils;

public final class TransportOrderViewModel extends ViewModel {
   public final TransportService service;
   public final int routeId;
   public final int count;
   public final String selectDate;
   /**
    * Holds the LiveData created on first access; reading it through getScheduleData is what starts
    * the schedule request.
    */
   public final Lazy scheduleData$delegate;
   public final MutableLiveData<Boolean> scheduleLoading;
   public final MutableLiveData<String> errorMessage;
   public final MutableLiveData<TransportLineScheduleAndSite.STime> selectedTime;
   public final MutableLiveData<TransportLineScheduleAndSite.Site> selectedSite;
   public final MutableLiveData<TransportCreateOrderResponse> orderResult;
   public final MutableLiveData<Boolean> orderLoading;
   /**
    * Collects every request subscription so onCleared can cancel them together.
    */
   public final CompositeDisposable disposables;

   public TransportOrderViewModel(TransportService service, int routeId, int count, String selectDate) {
      super();
      this.service = service;
      this.routeId = routeId;
      this.count = count;
      this.selectDate = selectDate;
      // The schedule is loaded the first time its data is requested
      this.scheduleData$delegate = LazyKt.lazy(() -> {
         MutableLiveData<TransportLineScheduleAndSite> data = new MutableLiveData<>();
         this.loadSchedule();
         return data;
      });
      this.scheduleLoading = new MutableLiveData<>();
      this.errorMessage = new MutableLiveData<>();
      this.selectedTime = new MutableLiveData<>();
      this.selectedSite = new MutableLiveData<>();
      this.orderResult = new MutableLiveData<>();
      this.orderLoading = new MutableLiveData<>();
      this.disposables = new CompositeDisposable();
   }

   public final MutableLiveData<TransportLineScheduleAndSite> getScheduleData() {
      Lazy delegate = this.scheduleData$delegate;
      return (MutableLiveData<TransportLineScheduleAndSite>)delegate.getValue();
   }

   public final MutableLiveData<Boolean> getScheduleLoading() {
      return this.scheduleLoading;
   }

   public final MutableLiveData<String> getErrorMessage() {
      return this.errorMessage;
   }

   public final MutableLiveData<TransportLineScheduleAndSite.STime> getSelectedTime() {
      return this.selectedTime;
   }

   public final MutableLiveData<TransportLineScheduleAndSite.Site> getSelectedSite() {
      return this.selectedSite;
   }

   public final MutableLiveData<TransportCreateOrderResponse> getOrderResult() {
      return this.orderResult;
   }

   public final MutableLiveData<Boolean> getOrderLoading() {
      return this.orderLoading;
   }

   public final void loadSchedule() {
      // The loading flag is posted, which is allowed from any thread: true on subscribe and false
      // in doFinally, which runs after success, error or disposal. A response without success puts
      // its message into errorMessage instead of the data.
      Disposable disposable = RxUtils.applySchedulers(this.service.getTransportLineSchedule(this.routeId, this.selectDate)).doOnSubscribe(subscription -> {
         this.getScheduleLoading().postValue(true);
      }).doFinally(() -> {
         this.getScheduleLoading().postValue(false);
      }).subscribe(response -> {
         if (response.getSuccess()) {
            this.getScheduleData().setValue(response.getData());
         } else {
            this.getErrorMessage().setValue(response.getMsg());
         }

      }, error -> {
         this.getErrorMessage().setValue(error.getMessage());
      });
      RxUtils.addTo(disposable, this.disposables);
   }

   public final void createOrder() {
      // Both selectedSite and selectedTime must be set beforehand. The amount sent is count times
      // the site price, for example 3 seats at 12 give 36.
      Disposable disposable = RxUtils.applySchedulers(this.service.createOrder(this.routeId, this.selectedSite.getValue().getSiteId(), this.selectedTime.getValue().getTimeId(), this.count, this.count * this.selectedSite.getValue().getPrice())).doOnSubscribe(subscription -> {
         // setValue only works on the main thread, so createOrder must be called from there, since
         // doOnSubscribe runs on the subscribing thread.
         this.getOrderLoading().setValue(true);
      }).doFinally(() -> {
         this.getOrderLoading().setValue(false);
      }).subscribe(response -> {
         if (response.getSuccess()) {
            this.getOrderResult().setValue(response.getData());
         } else {
            this.getErrorMessage().setValue(response.getMsg());
         }

      }, error -> {
         this.getErrorMessage().setValue(error.getMessage());
      });
      RxUtils.addTo(disposable, this.disposables);
   }

   @Override
   public void onCleared() {
      super.onCleared();
      // Disposing cancels pending requests so no callback writes into this model after it is
      // cleared.
      disposables.dispose();
   }

   /**
    * Passes the route, seat count and date that ViewModelProvider cannot supply. create ignores
    * modelClass and always builds a TransportOrderViewModel, so the factory is only for that
    * class.
    */
   public static final class Factory extends ViewModelProvider.NewInstanceFactory {
      public final TransportService service;
      public final int routeId;
      public final int count;
      public final String selectDate;

      public Factory(TransportService service, int routeId, int count, String selectDate) {
         super();
         this.service = service;
         this.routeId = routeId;
         this.count = count;
         this.selectDate = selectDate;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         return (T)(new TransportOrderViewModel(this.service, this.routeId, this.count, this.selectDate));
      }
   }
}
