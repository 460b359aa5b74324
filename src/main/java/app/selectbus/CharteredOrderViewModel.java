/*
 * Turns a filled-in charter order into one createOrder request and reports the outcome through
 * observable values: the whole response on success, its message or the exception's message on
 * failure, and a loading flag around the call. createOrder reads every field it needs from
 * orderInfo and flattens them into the service's arguments. The subscription is kept in
 * disposables, which onCleared disposes when the view model is discarded. The nested factory
 * supplies the service and the order.
 */
package app.selectbus;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.ListBottomSheetDialog;
import util.RxUtils;

import cn.dalrivex.shuntongbus.model.BusInfo;
import cn.dalrivex.shuntongbus.model.CharteredOrderInfo;
import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.LocationInfo;
import cn.dalrivex.shuntongbus.model.response.BusArr;
import cn.dalrivex.shuntongbus.net.SelectBusService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CharteredOrderViewModel extends ViewModel {
    public final CharteredOrderInfo orderInfo;
    public final MutableLiveData<HttpResponse<Object>> orderResult;
    public final MutableLiveData<String> errorMessage;
    public final CompositeDisposable disposables;
    public final MutableLiveData<Boolean> loading;
    public final SelectBusService service;

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing cancels any order request still running, so no callback writes into a cleared
        // view model.
        this.disposables.dispose();
    }

    public final MutableLiveData<HttpResponse<Object>> getOrderResult() {
        return this.orderResult;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    /**
     * Precondition: selected buses, both locations with an address, both times, the passenger
     * count and the charter mode must all be set, or a Kotlin null check throws before any request
     * is made. allowAutoCancel is passed straight through to the service.
     */
    public final void createOrder(boolean allowAutoCancel) {
        SelectBusService service = this.service;
        Iterable selectBuses = this.orderInfo.getSelectBuses();
        Intrinsics.checkNotNull(selectBuses);
        // Only the bus ids are sent. The list is pre-sized to the selection's size when it is a
        // Collection, and to 10 otherwise.
        ArrayList<Integer> busIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectBuses, 10));
        for (BusInfo info : (Iterable<BusInfo>) selectBuses) {
            busIds.add(info.getBusId());
        }
        BusArr busArr = new BusArr(busIds);
        LocationInfo startLocation = this.orderInfo.getStartLocation();
        Intrinsics.checkNotNull(startLocation);
        String startAddress = startLocation.getAddress();
        Intrinsics.checkNotNull(startAddress);
        LocationInfo startLocationForLng = this.orderInfo.getStartLocation();
        Intrinsics.checkNotNull(startLocationForLng);
        double startLng = startLocationForLng.getLng();
        LocationInfo startLocationForLat = this.orderInfo.getStartLocation();
        Intrinsics.checkNotNull(startLocationForLat);
        // Coordinates go out as longitude first, then latitude: longitude 116.4 and latitude 39.9
        // become "116.4,39.9". The leading string makes the doubles join as text.
        String startLngLat = "" + startLng + "," + startLocationForLat.getLat();
        LocationInfo endLocation = this.orderInfo.getEndLocation();
        Intrinsics.checkNotNull(endLocation);
        String endAddress = endLocation.getAddress();
        Intrinsics.checkNotNull(endAddress);
        LocationInfo endLocationForLng = this.orderInfo.getEndLocation();
        Intrinsics.checkNotNull(endLocationForLng);
        double endLng = endLocationForLng.getLng();
        LocationInfo endLocationForLat = this.orderInfo.getEndLocation();
        Intrinsics.checkNotNull(endLocationForLat);
        String endLngLat = "" + endLng + "," + endLocationForLat.getLat();
        Date startTime = this.orderInfo.getStartTime();
        Intrinsics.checkNotNull(startTime);
        Date endTime = this.orderInfo.getEndTime();
        Intrinsics.checkNotNull(endTime);
        Integer passengerCount = this.orderInfo.getPassengerCount();
        Intrinsics.checkNotNull(passengerCount);
        // Unboxes the count; the null check above keeps this from throwing.
        int passengers = ((Number)passengerCount).intValue();
        ListBottomSheetDialog.ListItem charteredMode = this.orderInfo.getCharteredMode();
        Intrinsics.checkNotNull(charteredMode);
        Disposable disposable = RxUtils.applySchedulers(service.createOrder(busArr, startAddress, startLngLat, endAddress, endLngLat, startTime, endTime, passengers, charteredMode.getValue(), allowAutoCancel, ""))
                .doOnSubscribe(subscription -> onSubscribe(this, subscription))
                .doFinally(() -> onFinally(this))
                .subscribe(response -> onOrderResponse(this, response), throwable -> onOrderError(this, throwable));
        Intrinsics.checkNotNullExpressionValue(disposable, "service.createOrder(\n   \u2026 it.message\n            }");
        RxUtils.addTo(disposable, this.disposables);
    }

    public CharteredOrderViewModel(SelectBusService service, CharteredOrderInfo orderInfo) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(orderInfo, "orderInfo");

        this.orderResult = new MutableLiveData();
        this.errorMessage = new MutableLiveData();
        this.loading = new MutableLiveData();

        this.disposables = new CompositeDisposable();
        this.service = service;
        this.orderInfo = orderInfo;
    }

    /**
     * postValue lets the flag be set from any thread; the false from onFinally follows the true
     * once the request ends.
     */
    public static final void onSubscribe(CharteredOrderViewModel viewModel, Disposable disposable) {
        viewModel.getLoading().postValue(true);
    }

    public static final void onFinally(CharteredOrderViewModel viewModel) {
        viewModel.getLoading().postValue(false);
    }

    /**
     * Only a successful response reaches orderResult; a failed one leaves orderResult unchanged
     * and puts the server's msg into errorMessage.
     */
    public static final void onOrderResponse(CharteredOrderViewModel viewModel, HttpResponse it) {
        if (it.getSuccess()) {
            viewModel.getOrderResult().setValue(it);
        } else {
            viewModel.getErrorMessage().setValue(it.getMsg());
        }

    }

    /**
     * Network or parsing failures show the exception's own message, which is null for exceptions
     * created without one.
     */
    public static final void onOrderError(CharteredOrderViewModel viewModel, Throwable throwable) {
        viewModel.getErrorMessage().setValue(throwable.getMessage());
    }

    /**
     * Lets ViewModelProvider build the view model with its two constructor arguments; create
     * returns a CharteredOrderViewModel whatever class is requested.
     */
    public static final class CharteredOrderViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        public final SelectBusService service;
        public final CharteredOrderInfo orderInfo;

        public CharteredOrderViewModelFactory(SelectBusService service, CharteredOrderInfo orderInfo) {
            super();
            Intrinsics.checkNotNullParameter(service, "service");
            Intrinsics.checkNotNullParameter(orderInfo, "orderInfo");

            this.service = service;
            this.orderInfo = orderInfo;

        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new CharteredOrderViewModel(this.service, this.orderInfo);
        }
    }
}
