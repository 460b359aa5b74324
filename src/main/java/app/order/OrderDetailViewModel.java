/*
 * Loads one order's detail and runs wallet payment, final payment and refund calls for it,
 * exposing results through LiveData fields. A nested factory builds the model with a service and
 * order id. Every request is added to one CompositeDisposable, which onCleared disposes.
 * fetchOrder toggles loading and fills orderInfo or message. Each payment or refund call reposts
 * the server message and calls fetchOrder again after a success, so orderInfo reflects the new
 * state.
 */
package app.order;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import util.RxUtils;

import cn.dalrivex.shuntongbus.model.response.OrderInfoDetail;
import cn.dalrivex.shuntongbus.net.OrderService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

/**
 * 订单详情ViewModel
 */
public final class OrderDetailViewModel extends ViewModel {

    public final OrderService orderService;

    /**
     * Needed because the model takes constructor arguments that the default factory cannot supply.
     */
    public static final class OrderDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final OrderService orderService;
        public final int orderId;

        public OrderDetailViewModelFactory(OrderService service, int orderId) {
            this.orderService = service;
            this.orderId = orderId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds OrderDetailViewModel, so it must only be asked
            // for that class.
            return (T) new OrderDetailViewModel(orderService, orderId);
        }
    }

    /**
     * Fixed at construction; every request in this model targets this one order.
     */
    public final int orderId;

    public OrderDetailViewModel(OrderService service, int orderId) {
        this.orderService = service;
        this.orderId = orderId;
    }

    public final MutableLiveData<OrderInfoDetail> orderInfo = new MutableLiveData<>();

    public final MutableLiveData<String> getMessage() {
        return message;
    }

    public final MutableLiveData<OrderInfoDetail> getOrderInfo() {
        return orderInfo;
    }

    /**
     * Set true when fetchOrder subscribes and false when it completes, fails or is disposed; the
     * payment calls do not touch it.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Receives server messages and exception messages alike, so observers see both through one
     * stream.
     */
    public final MutableLiveData<String> message = new MutableLiveData<>();

    public final CompositeDisposable disposables = new CompositeDisposable();

    public final void fetchOrder() {
        OrderDetailViewModel viewModel = this;
        // doFinally resets loading on success, error and dispose alike.
        Disposable subscription = RxUtils.applySchedulers(orderService.getOrder(orderId))
                .doOnSubscribe(disposable -> viewModel.getLoading().postValue(true))
                .doFinally(() -> viewModel.getLoading().postValue(false))
                .subscribe(
                        response -> {
                            if (response.getSuccess()) {
                                // requireNonNull throws if a successful response carries no data.
                                viewModel.getOrderInfo().setValue(Objects.requireNonNull(response.getData()));
                            } else {
                                viewModel.getMessage().setValue(response.getMsg());
                            }
                        },
                        error -> {
                            viewModel.getMessage().setValue(error.getMessage());
                        }
                );
        // Added to disposables so that onCleared reaches this request through disposables.dispose().
        RxUtils.addTo(subscription, disposables);
    }

    /**
     * Disposing stops pending callbacks, so no LiveData is written after the model is cleared.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final void payWalletFinal(String pwd, boolean single, String titleType, String taxNumber) {
        OrderDetailViewModel viewModel = this;
        Disposable subscription = RxUtils.applySchedulers(orderService.walletPayFinal(orderId, pwd, single, titleType, taxNumber))
                .subscribe(
                        response -> {
                            // The refetch starts before the message is set, and the message is
                            // shown whether or not the call succeeded.
                            if (response.getSuccess()) {
                                fetchOrder();
                            }
                            viewModel.getMessage().setValue(response.getMsg());
                        },
                        error -> {
                            viewModel.getMessage().setValue(error.getMessage());
                        }
                );

        RxUtils.addTo(subscription, disposables);
    }

    public final void payWallet(String pwd) {
        OrderDetailViewModel viewModel = this;
        Disposable subscription = RxUtils.applySchedulers(orderService.walletPay(orderId, pwd))
                .subscribe(
                        response -> {
                            // Same flow as payWalletFinal, with only the password sent.
                            if (response.getSuccess()) {
                                fetchOrder();
                            }
                            viewModel.getMessage().setValue(response.getMsg());
                        },
                        error -> {
                            viewModel.getMessage().setValue(error.getMessage());
                        }
                );

        RxUtils.addTo(subscription, disposables);
    }

    public final void refundWallet() {
        OrderDetailViewModel viewModel = this;
        Disposable subscription = RxUtils.applySchedulers(orderService.walletRefund(orderId))
                .subscribe(
                        response -> {
                            // Same flow as the payment calls; the refreshed order is loaded after
                            // a successful refund.
                            if (response.getSuccess()) {
                                fetchOrder();
                            }
                            viewModel.getMessage().setValue(response.getMsg());
                        },
                        error -> {
                            viewModel.getMessage().setValue(error.getMessage());
                        }
                );

        RxUtils.addTo(subscription, disposables);
    }


}
