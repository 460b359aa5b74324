package app.order;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.OrderInfos;
import cn.dalrivex.shuntongbus.net.OrderService;

import util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Loads the order list for the status held in status. It exposes loading and error state as
 * LiveData.
 */
public final class OrderListViewModel extends ViewModel {
    public final OrderService service;
    public final Lazy orders;
    public final MutableLiveData<Integer> status;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<String> errorMessage;
    public final CompositeDisposable disposables;

    public OrderListViewModel(OrderService service) {
        super();
        this.service = service;
        // The order list is loaded the first time it is requested
        final class OrdersLazyInit implements Function0<MutableLiveData<List<OrderInfos.OrderData>>> {
            @Override
            public final MutableLiveData<List<OrderInfos.OrderData>> invoke() {
                MutableLiveData<List<OrderInfos.OrderData>> data = new MutableLiveData<>();
                loadOrders();
                return data;
            }
        }
        orders = LazyKt.lazy(new OrdersLazyInit());
        status = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
        disposables = new CompositeDisposable();
        // The first load requests status 1. loadOrders does nothing while status is null.
        status.setValue(1);
    }

    public final MutableLiveData<Integer> getStatus() { return status; }
    public final MutableLiveData<Boolean> getLoading() { return loading; }
    public final MutableLiveData<String> getErrorMessage() { return errorMessage; }

    public final MutableLiveData<List<OrderInfos.OrderData>> getOrders() {
        return (MutableLiveData<List<OrderInfos.OrderData>>) orders.getValue();
    }

    public final void loadOrders() {
        Integer currentStatus = status.getValue();
        if (currentStatus == null) return;

        // loading becomes true on subscribe and false in doFinally, after success or error.
        // postValue lets this run on any thread.
        Disposable disposable = RxUtils.applySchedulers(
                service.getOrders(currentStatus)
        ).doOnSubscribe(subscription -> loading.postValue(true))
         .doFinally(() -> loading.postValue(false))
         .subscribe(
                 response -> {
                     if (response.getSuccess()) {
                         OrderInfos data = (OrderInfos) response.getData();
                         // A successful response with no data sets the list to null, not to an
                         // empty list.
                         getOrders().setValue(data == null ? null : data.getOrderData());
                     } else {
                         // On a failed response the list keeps its previous value and only
                         // errorMessage changes.
                         errorMessage.setValue(response.getMsg());
                     }
                 },
                 throwable -> errorMessage.setValue(throwable.getMessage())
         );

        // The subscription is collected in disposables so it can be disposed as a group.
        RxUtils.addTo(disposable, disposables);
    }

    /**
     * Needed because OrderListViewModel has no no-arg constructor. create ignores modelClass and
     * always builds an OrderListViewModel.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final OrderService service;
        public Factory(OrderService service) {
            super();
            this.service = service;
        }
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new OrderListViewModel(service);
        }
    }
}
