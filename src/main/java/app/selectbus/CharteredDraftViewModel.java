/*
 * Collects a chartered-bus order draft and fetches its planned price. The Factory seeds the order
 * LiveData with an empty CharteredOrderInfo, and the setters then change that object's fields in
 * place. fetchPlanPrice sends the chosen bus ids, both endpoints, the times and the passenger
 * count to the service. It publishes the fee to planFee or the message to errorMessage, and
 * toggles loading around the request. Pending requests are disposed when the ViewModel is cleared.
 */
package app.selectbus;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.BusInfo;
import cn.dalrivex.shuntongbus.model.CharteredOrderInfo;
import cn.dalrivex.shuntongbus.model.LocationInfo;
import cn.dalrivex.shuntongbus.model.response.BusArr;
import cn.dalrivex.shuntongbus.model.response.PlanFeeInfo;
import cn.dalrivex.shuntongbus.net.SelectBusService;

import app.dialog.ListBottomSheetDialog;

import util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;

public final class CharteredDraftViewModel extends ViewModel {

    public final SelectBusService service;

    public final MutableLiveData<PlanFeeInfo> planFee = new MutableLiveData<>();

    public final MutableLiveData<CharteredOrderInfo> order = new MutableLiveData<>();

    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public final CompositeDisposable disposables = new CompositeDisposable();

    public CharteredDraftViewModel(SelectBusService service) {
        this.service = service;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<CharteredOrderInfo> getOrder() {
        return order;
    }

    /**
     * Each setter edits the current order object directly and never calls setValue, so observers
     * of order are not notified. If order holds null, as it does when the ViewModel is built
     * without the Factory, the setter does nothing.
     */
    public final void setSelectBuses(ArrayList<BusInfo> selectBuses) {
        CharteredOrderInfo value = this.order.getValue();
        if (value == null) return;
        value.setSelectBuses(selectBuses);
    }

    public final void setPassengerCount(Integer passengerCount) {
        CharteredOrderInfo value = this.order.getValue();
        if (value == null) return;
        value.setPassengerCount(passengerCount);
    }

    public final void setCharteredMode(ListBottomSheetDialog.ListItem charteredMode) {
        CharteredOrderInfo value = this.order.getValue();
        if (value == null) return;
        value.setCharteredMode(charteredMode);
    }

    public final void setStartLocation(LocationInfo startLocation) {
        CharteredOrderInfo value = this.order.getValue();
        if (value == null) return;
        value.setStartLocation(startLocation);
    }

    public final void setEndLocation(LocationInfo endLocation) {
        CharteredOrderInfo value = this.order.getValue();
        if (value == null) return;
        value.setEndLocation(endLocation);
    }

    public final void setStartTime(Date startTime) {
        CharteredOrderInfo value = this.order.getValue();
        if (value == null) return;
        value.setStartTime(startTime);
    }

    public final void setEndTime(Date endTime) {
        CharteredOrderInfo value = this.order.getValue();
        if (value == null) return;
        value.setEndTime(endTime);
    }


    public final MutableLiveData<PlanFeeInfo> getPlanFee() {
        return planFee;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Uses the order passed in, not the one in the order LiveData. Its selected buses, both
     * locations and the location fields must be non-null, or building the request throws before
     * anything is sent.
     */
    public final void fetchPlanPrice(CharteredOrderInfo order) {
        // Only the ids of the chosen buses are sent: buses with ids 3 and 7 become the list [3,
        // 7], wrapped in BusArr.
        ArrayList<Integer> busIds = new ArrayList<>();
        for (BusInfo bus : order.getSelectBuses()) {
            busIds.add(bus.getBusId());
        }
        // Each location is sent as longitude, a comma, then latitude; lng 116.4 and lat 39.9 give
        // "116.4,39.9".
        Disposable disposable = RxUtils.applySchedulers(service.getPlanPrice(
                new BusArr(busIds),
                order.getStartLocation().getLng() + "," + order.getStartLocation().getLat(),
                order.getEndLocation().getLng() + "," + order.getEndLocation().getLat(),
                order.getStartTime(),
                order.getEndTime(),
                order.getPassengerCount()
        )).doOnSubscribe(d -> loading.postValue(true))
                .doFinally(() -> loading.postValue(false))
                .subscribe(res -> {
                    // A response with success false still arrives here, so its msg goes to
                    // errorMessage and planFee keeps its previous value.
                    if (res.getSuccess()) {
                        planFee.setValue(res.getData());
                    } else {
                        errorMessage.setValue(res.getMsg());
                    }
                }, err -> errorMessage.setValue(err.getMessage()));

        RxUtils.addTo(disposable, disposables);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {

        public final SelectBusService service;

        public Factory(SelectBusService service) {
            this.service = service;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            CharteredDraftViewModel vm = new CharteredDraftViewModel(service);
            // Seeds the order so the setters have an object to edit; without it every setter
            // returns early.
            vm.getOrder().setValue(new CharteredOrderInfo());
            return (T) vm;
        }
    }
}
