/*
 * Sends top-up requests through WalletService and publishes each answer or failure to LiveData
 * that AddCreditFragment observes. addCredit subscribes to the request, routes the reply to
 * postResponse and an error to postError, and adds the subscription to a CompositeDisposable that
 * onCleared disposes.
 */
package wallet;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.AddCredit;
import cn.dalrivex.shuntongbus.net.WalletService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import util.RxUtils;

/**
 * 充值
 */
public final class AddCreditViewModel extends ViewModel {
    /**
     * Passes the service into the view model. modelClass is not checked, so this factory only fits
     * requests for AddCreditViewModel.
     */
    public static final class AddCreditViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final WalletService service;

        public AddCreditViewModelFactory(WalletService service) {
            super();
            this.service = service;
        }

        @Override
        public <T extends ViewModel> T create( Class<T> modelClass) {
            return (T)new AddCreditViewModel(service);
        }
    }

    public final WalletService service;
    public final CompositeDisposable disposables;
    public final MutableLiveData<HttpResponse<AddCredit>> responseLiveData;
    public final MutableLiveData<String> messageLiveData;

    /**
     * setValue may only be called on the main thread, so this relies on RxUtils.applySchedulers
     * delivering results there.
     */
    public static final void postResponse( AddCreditViewModel viewModel,  HttpResponse it) {
        viewModel.getResponseLiveData().setValue(it);
    }
    /**
     * Only the throwable's message is kept. It may be null, and that null is what the fragment's
     * toast then receives.
     */
    public static final void postError( AddCreditViewModel viewModel,  Throwable it) {
        viewModel.getMessageLiveData().setValue(it.getMessage());
    }

    public  AddCreditViewModel( WalletService mService) {
        super();
        this.service = mService;
        this.disposables = new CompositeDisposable();
        this.responseLiveData = new MutableLiveData();
        this.messageLiveData = new MutableLiveData();
    }

    public final MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public final MutableLiveData<HttpResponse<AddCredit>> getResponseLiveData() {
        return responseLiveData;
    }

    /**
     * Only payType 1 sends a request; any other value returns without effect. Each call starts its
     * own request, so two quick taps give two requests and two responses.
     */
    public final void addCredit(int payType,  double money) {
        if (payType == 1) {
            AddCreditViewModel viewModel = this;
            Observable<HttpResponse<AddCredit>> rxJava = RxUtils.applySchedulers(service.addCredit(money));
            Disposable disposable = rxJava.subscribe(
                    new Consumer<HttpResponse<AddCredit>>(){
                        @Override
                        public final void accept(HttpResponse<AddCredit> addCreditHttpResponse){
                            postResponse(viewModel, addCreditHttpResponse);
                        }
                    },
                    new Consumer<Throwable>(){
                        @Override
                        public final void accept(Throwable throwable){
                            postError(viewModel, throwable);
                        }
                    }
            );
            RxUtils.addTo(disposable, this.disposables);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing the composite cancels requests still in flight, so their results never reach
        // the LiveData after the owner is gone.
        this.disposables.dispose();
    }
}
