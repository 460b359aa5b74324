/*
 * Backs a refund screen for one wallet usage record. The factory passes the service and the record
 * to the constructor. refund checks the amount against the record's price and then calls
 * alipayRefund. Results come back through three LiveData fields: loading toggles around the
 * request, message carries validation, server or error text, and success turns true once the
 * server accepts. Every request is held in one CompositeDisposable, which is disposed when the
 * model is cleared.
 */
package wallet;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.WalletUseRecords;
import cn.dalrivex.shuntongbus.net.WalletService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import util.RxUtils;

public final class RefundViewModel extends ViewModel {
   public final WalletService service;
   /**
    * The record being refunded: its id names it to the server and its price caps the refund
    * amount.
    */
   public final WalletUseRecords.Record record;
   public final CompositeDisposable disposables;
   /**
    * Set only to true in this class and never reset, so observers see it once a refund is
    * accepted.
    */
   public final MutableLiveData<Boolean> success;
   public final MutableLiveData<String> message;
   public final MutableLiveData<Boolean> loading;

   public RefundViewModel(WalletService mService, WalletUseRecords.Record record) {
      super();
      this.service = mService;
      this.record = record;
      this.disposables = new CompositeDisposable();
      this.success = new MutableLiveData();
      this.message = new MutableLiveData();
      this.loading = new MutableLiveData();
   }

   public final MutableLiveData<String> getMessage() {
      return this.message;
   }

   public final MutableLiveData<Boolean> getLoading() {
      return this.loading;
   }

   public final MutableLiveData<Boolean> getSuccess() {
      return this.success;
   }

   public final void refund(double amount) {
      // Ignore the request while a refund is still in progress.
      if (!Boolean.TRUE.equals(this.loading.getValue())) {
         // The cap is inclusive. With price 10.0, an amount of 10.0 goes on to the server, while
         // 12.5 sets message to the fixed amount-too-high text followed by the price, and sends no
         // request.
         if (amount > this.record.getPrice()) {
            MutableLiveData<String> messageData = this.message;
            StringBuilder builder = new StringBuilder();
            messageData.setValue(builder.append("退款金额不能大于 ￥").append(this.record.getPrice()).toString());
         } else {
            // doOnSubscribe posts loading true before the call and doFinally posts false after
            // success, error or disposal, so the busy state is cleared on every outcome.
            Disposable disposable = RxUtils.applySchedulers(this.service.alipayRefund(this.record.getId(), amount))
               .doOnSubscribe(subscription -> this.getLoading().postValue(Boolean.TRUE))
               .doFinally(() -> this.getLoading().postValue(Boolean.FALSE))
               .subscribe(response -> {
                  // The server's message is shown whether or not the refund succeeded.
                  this.getMessage().setValue(response.getMsg());
                  if (response.getSuccess()) {
                     this.getSuccess().setValue(Boolean.TRUE);
                  }
               }, throwable -> this.getMessage().setValue(throwable.getMessage()));
            // Keeping the disposable lets onCleared cancel a pending refund, so its callbacks no
            // longer touch this model's LiveData.
            RxUtils.addTo(disposable, this.disposables);
         }

      }
   }

   @Override
   public void onCleared() {
      super.onCleared();
      this.disposables.dispose();
   }

   public static final class RefundViewModelFactory extends ViewModelProvider.NewInstanceFactory {
      public final WalletService service;
      public final WalletUseRecords.Record record;

      public RefundViewModelFactory(WalletService mService, WalletUseRecords.Record record) {
         super();
         this.service = mService;
         this.record = record;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         // Ignores modelClass and always builds a RefundViewModel from the stored service and
         // record.
         return (T) new RefundViewModel(this.service, this.record);
      }
   }
}
