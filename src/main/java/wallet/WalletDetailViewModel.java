/*
 * Fetches the wallet detail on request and exposes it as LiveData. getDetail lazily creates the
 * holder without loading anything. loadDetail calls walletDetail and stores the whole HttpResponse
 * rather than just its data, so observers can read the server's status; errors go to message
 * instead. Requests are kept in a CompositeDisposable that onCleared disposes.
 */
package wallet;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.WalletDetail;
import cn.dalrivex.shuntongbus.net.WalletService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

/**
 * Holds the wallet detail, which WalletFragment loads on every resume. It has no loading flag.
 */
public final class WalletDetailViewModel extends ViewModel {
   public final WalletService service;
   public final CompositeDisposable disposables;
   public final Lazy detail$delegate;
   public final MutableLiveData<String> message;

   public WalletDetailViewModel(WalletService service) {
      super();
      this.service = service;
      this.disposables = new CompositeDisposable();
      // Created on first access. Loading only on resume keeps a second 1004 answer from opening
      // the open-wallet form twice.
      this.detail$delegate = LazyKt.lazy(() -> {
         MutableLiveData<HttpResponse<WalletDetail>> livedata = new MutableLiveData<>();
         return livedata;
      });
      this.message = new MutableLiveData();
   }

   public final MutableLiveData<String> getMessage() {
      return this.message;
   }

   public final MutableLiveData<HttpResponse<WalletDetail>> getDetail() {
      return (MutableLiveData)this.detail$delegate.getValue();
   }

   /**
    * Each call starts a separate request, and whichever answer arrives last ends up as the detail
    * value.
    */
   public final void loadDetail() {
      Disposable disposable = RxUtils.applySchedulers(this.service.walletDetail())
         .subscribe(response -> this.getDetail().setValue(response),
            throwable -> this.getMessage().setValue(throwable.getMessage()));
      RxUtils.addTo(disposable, this.disposables);
   }

   @Override
   public void onCleared() {
      super.onCleared();
      // Disposing drops any pending detail request, so its result never reaches the LiveData of a
      // cleared model.
      disposables.dispose();
   }

   public static final class WalletDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory {
      public final WalletService service;

      public WalletDetailViewModelFactory(WalletService service) {
         super();
         this.service = service;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         // Builds a WalletDetailViewModel whatever class is requested.
         return (T) new WalletDetailViewModel(this.service);
      }
   }
}
