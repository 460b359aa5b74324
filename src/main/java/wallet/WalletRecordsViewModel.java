/*
 * Loads the wallet usage records and exposes them together with loading and message state. The
 * records LiveData is created lazily, and its first access also calls loadRecords, so observing it
 * is enough to start a fetch. Each load toggles loading around the request. On success it stores
 * the full HttpResponse in records; on failure it puts the error text in message. Requests share a
 * CompositeDisposable that onCleared disposes.
 */
package wallet;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.WalletUseRecords;
import cn.dalrivex.shuntongbus.net.WalletService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

public final class WalletRecordsViewModel extends ViewModel {
   public final WalletService service;
   public final CompositeDisposable disposables;
   public final Lazy records$delegate;
   public final MutableLiveData<String> message;
   /**
    * Posted true when a load subscribes and false when that load ends for any reason.
    */
   public final MutableLiveData<Boolean> loading;

   public WalletRecordsViewModel(WalletService mService) {
      super();
      this.service = mService;
      this.disposables = new CompositeDisposable();
      // Created on first access, which also starts the first load.
      this.records$delegate = LazyKt.lazy(() -> {
         MutableLiveData<HttpResponse<WalletUseRecords>> livedata = new MutableLiveData<>();
         this.loadRecords();
         return livedata;
      });
      this.message = new MutableLiveData();
      this.loading = new MutableLiveData();
   }

   public final MutableLiveData<String> getMessage() {
      return this.message;
   }

   public final MutableLiveData<Boolean> getLoading() {
      return this.loading;
   }

   public final MutableLiveData<HttpResponse<WalletUseRecords>> getRecords() {
      return (MutableLiveData)this.records$delegate.getValue();
   }

   /**
    * Nothing stops a second call while one is running. Each call starts its own request and adds
    * its own disposable, and loading turns false as soon as the first of them ends.
    */
   public final void loadRecords() {
      Disposable disposable = RxUtils.applySchedulers(this.service.walletUseRecords())
         .doOnSubscribe(subscription -> this.getLoading().postValue(Boolean.TRUE))
         .doFinally(() -> this.getLoading().postValue(Boolean.FALSE))
         .subscribe(response -> this.getRecords().setValue(response),
            throwable -> this.getMessage().setValue(throwable.getMessage()));
      RxUtils.addTo(disposable, this.disposables);
   }

   @Override
   public void onCleared() {
      super.onCleared();
      // Disposal cancels pending loads, and because doFinally runs on disposal too, loading is
      // posted false.
      this.disposables.dispose();
   }

   public static final class WalletRecordsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
      public final WalletService service;

      public WalletRecordsViewModelFactory(WalletService mService) {
         super();
         this.service = mService;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         // Always returns a WalletRecordsViewModel built with the stored service.
         return (T) new WalletRecordsViewModel(this.service);
      }
   }
}
