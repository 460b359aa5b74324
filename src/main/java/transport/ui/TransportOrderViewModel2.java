package transport.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineOrder;
import cn.dalrivex.shuntongbus.net.TransportService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import util.RxUtils;

public final class TransportOrderViewModel2 extends ViewModel {
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public Factory(TransportService service) {
            this.service = service;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not checked. Asking this factory for any other ViewModel class fails
            // at the caller's cast.
            return (T) new TransportOrderViewModel2(service);
        }

        public final TransportService service;
    }
    public final TransportService service;

    public final MutableLiveData<Boolean> loading;
    public final Lazy<MutableLiveData<TransportLineOrder>> orderData = LazyKt.lazy(new Function0<MutableLiveData<TransportLineOrder>>() {
        @Override
        public MutableLiveData<TransportLineOrder> invoke() {
            MutableLiveData<TransportLineOrder> data = new MutableLiveData<>();
            // The first read of orderData, through getOrderData, creates the LiveData and starts
            // loading the order list.
            loadOrders();
            return data;
        }
    });
    public final MutableLiveData<String> errorMessage;

    /**
     * 选中的Order
     */
    public final MutableLiveData<TransportLineOrder.OrderInfo> selectedOrder;

    public final MutableLiveData<CheckOrderResponse> getCheckResult() {
        return checkResult;
    }

    public final MutableLiveData<CheckOrderResponse> checkResult;
    public final MutableLiveData<HttpResponse<Object>> refundResult;


    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<TransportLineOrder> getOrderData() {
        return orderData.getValue();
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<HttpResponse<Object>> getRefundResult() {
        return refundResult;
    }

    public final MutableLiveData<TransportLineOrder.OrderInfo> getSelectedOrder() {
        return selectedOrder;
    }

    public final CompositeDisposable disposables;

    public final void checkOrder(String plate) {
        // A selected order is required. Without one, this returns without a request and without an
        // error message.
        if (this.getSelectedOrder().getValue() == null) {
            return;
        }
        final TransportOrderViewModel2 viewModel = this;
        // Check and refund requests never change loading. Only the order list request does.
        Disposable subscribe = RxUtils.applySchedulers(
                service.checkOrder(this.getSelectedOrder().getValue().getId(), plate))
                        .subscribe(it -> onCheckResponse(viewModel, it),
                                it -> onCheckError(viewModel, it));
        RxUtils.addTo(subscribe, disposables);
    }

    private static void onCheckError(TransportOrderViewModel2 viewModel, Throwable it) {
        viewModel.getErrorMessage().setValue(it.getMessage());
    }

    private static void onCheckResponse(TransportOrderViewModel2 viewModel, HttpResponse<CheckOrderResponse> it) {
        if (it.getSuccess()) {
            // A successful check without data throws here instead of publishing null.
            viewModel.getCheckResult().setValue(Objects.requireNonNull(it.getData()));
        } else {
            viewModel.getErrorMessage().setValue(it.getMsg());
        }
    }

    public final void loadOrders() {
        final TransportOrderViewModel2 viewModel = this;
        Disposable subscribe = RxUtils.applySchedulers(service.getOrderList())
                .doOnSubscribe(it -> onOrdersStart(viewModel, it))
                .doFinally(() -> onOrdersFinish(viewModel))
                .subscribe(it -> onOrdersResponse(viewModel, it),
                        it -> onOrdersError(viewModel, it));
        RxUtils.addTo(subscribe, disposables);
    }

    private static void onOrdersError(TransportOrderViewModel2 viewModel, Throwable it) {
        // getMessage can return null, so observers of errorMessage may receive null.
        viewModel.getErrorMessage().setValue(it.getMessage());
    }

    private static void onOrdersResponse(TransportOrderViewModel2 viewModel, HttpResponse<TransportLineOrder> it) {
        if (it.getSuccess()) {
            // A successful response without data throws here instead of publishing null.
            viewModel.getOrderData().setValue(Objects.requireNonNull(it.getData()));
        } else {
            viewModel.getErrorMessage().setValue(it.getMsg());
        }
    }

    private static void onOrdersFinish(TransportOrderViewModel2 viewModel) {
        // postValue, because doFinally may run off the main thread. It runs after success, error
        // or disposal.
        viewModel.getLoading().postValue(false);
    }

    private static void onOrdersStart(TransportOrderViewModel2 viewModel, Disposable it) {
        viewModel.getLoading().postValue(true);
    }

    public final void refundTicket(int orderId, int ticketId) {
        final TransportOrderViewModel2 viewModel = this;
        Disposable subscribe = RxUtils.applySchedulers(service.refundTicket(orderId, ticketId))
                .subscribe(it -> onRefundResponse(viewModel, it),
                        it -> onRefundError(viewModel, it));
        RxUtils.addTo(subscribe, disposables);
    }

    private static void onRefundError(TransportOrderViewModel2 viewModel, Throwable it) {
        // toString, unlike the other error handlers, includes the exception class and is never
        // null, even when getMessage is.
        viewModel.getErrorMessage().setValue(it.toString());
        it.printStackTrace();
    }

    private static void onRefundResponse(TransportOrderViewModel2 viewModel, HttpResponse<Object> it) {
        if (it.getSuccess()) {
            // On success the whole response is published, not just its data. Failures only set
            // errorMessage.
            viewModel.getRefundResult().setValue(it);
        } else {
            viewModel.getErrorMessage().setValue(it.getMsg());
        }
    }


    public TransportOrderViewModel2(TransportService service) {
        disposables = new CompositeDisposable();
        this.service = service;
        this.loading = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.selectedOrder = new MutableLiveData<>();
        this.checkResult = new MutableLiveData<>();
        this.refundResult = new MutableLiveData<>();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.dispose();
    }
}
