/*
 * Holds the detail of one bus, picked by the id given at construction, as LiveData, along with a
 * loading flag and an error message. Creating the detail LiveData starts loadDetail, and the
 * success callback writes into that same lazy LiveData. Requests are kept in a CompositeDisposable
 * that is disposed when the ViewModel is cleared.
 */
package app.selectbus;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.BusDetail;
import cn.dalrivex.shuntongbus.net.SelectBusService;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.functions.Function0;

public final class BusDetailViewModel extends ViewModel {

    public final SelectBusService service;

    public final int busId;

    /**
     * Kotlin's default lazy runs its initializer once, so reading getBusDetail starts the request
     * only on the first read.
     */
    public final Lazy<MutableLiveData<BusDetail>> busDetailLazy;

    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public final CompositeDisposable disposables = new CompositeDisposable();

    public BusDetailViewModel(SelectBusService service, int busId) {
        this.service = service;
        this.busId = busId;
        // The first access to the detail starts loading it.
        busDetailLazy = LazyKt.lazy(new Function0<MutableLiveData<BusDetail>>() {
            @Override
            public MutableLiveData<BusDetail> invoke() {
                MutableLiveData<BusDetail> liveData = new MutableLiveData<>();
                BusDetailViewModel.this.loadDetail();
                return liveData;
            }
        });
    }

    public final MutableLiveData<BusDetail> getBusDetail() {
        return busDetailLazy.getValue();
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * The loading flag uses postValue, so it can be set from any thread, and doFinally clears it
     * after success, error or disposal. Calling this again refreshes the detail and adds another
     * disposable.
     */
    public final void loadDetail() {
        Disposable disposable = RxUtils
                .applySchedulers(service.getBusDetail(busId))

                .doOnSubscribe(d -> loading.postValue(true))
                .doFinally(()-> loading.postValue(false))
                .subscribe(it -> {
                    if (it.getSuccess()) {
                        busDetailLazy.getValue().setValue(it.getData());
                    } else {
                        errorMessage.setValue(it.getMsg());
                    }
                }, it -> {
                    errorMessage.setValue(it.getMessage());
                });
        RxUtils.addTo(disposable, disposables);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing cancels pending requests, so no callback writes to LiveData after clearing.
        disposables.dispose();
    }

    @SuppressWarnings("unchecked")
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final SelectBusService service;
        public final int busId;

        public Factory(SelectBusService service, int busId) {
            this.service = service;
            this.busId = busId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new BusDetailViewModel(service, busId);
        }
    }
}
