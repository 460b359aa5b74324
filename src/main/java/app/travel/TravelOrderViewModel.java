/*
 * Holds the state of a travel order form for one line, date and ticket count. That state covers
 * the schedule with its times and sites, the chosen time and site, loading flags, the last error
 * and the created order. The schedule request starts the first time getScheduleData is called,
 * through the lazy field, and createOrder sends the order from the chosen site and time. Both
 * requests share one CompositeDisposable, disposed in onCleared, and static handlers route their
 * outcomes to the live data. The nested factory passes the constructor values in through
 * ViewModelProvider.
 */
package app.travel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.TravelCreateOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TravelScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TravelService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

public final class TravelOrderViewModel extends ViewModel {
    public final MutableLiveData<String> errorMsg;
    public final MutableLiveData<Boolean> orderLoading;
    public final MutableLiveData<TravelCreateOrderResponse> orderResult;
    public final TravelService service;
    public final int lineId;
    public final int ticketCount;
    public final String selectDate;
    public final Lazy<MutableLiveData<TravelScheduleAndSite>> scheduleData;
    public final MutableLiveData<Boolean> scheduleLoading;
    public final MutableLiveData<TravelScheduleAndSite.STime> selectedTime;
    public final MutableLiveData<TravelScheduleAndSite.Site> selectedSite;
    public final CompositeDisposable disposables;

    public TravelOrderViewModel(TravelService service, int lineId, int ticketCount, String selectDate) {
        super();
        this.service = service;
        this.lineId = lineId;
        this.ticketCount = ticketCount;
        this.selectDate = selectDate;
        // The schedule is loaded the first time its live data is requested.
        this.scheduleData = LazyKt.lazy(() -> {
            MutableLiveData<TravelScheduleAndSite> data = new MutableLiveData<>();
            loadSchedule();
            return data;
        });
        this.scheduleLoading = new MutableLiveData<>();
        this.errorMsg = new MutableLiveData<>();
        this.selectedTime = new MutableLiveData<>();
        this.selectedSite = new MutableLiveData<>();
        this.orderResult = new MutableLiveData<>();
        this.orderLoading = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Loading is set true when the order request is subscribed and false in doFinally, which runs
     * after success, error or disposal.
     */
    public static final void onOrderSubscribe(TravelOrderViewModel model, Disposable disposable) {
        model.getOrderLoading().setValue(Boolean.TRUE);
    }

    public static final void onOrderFinally(TravelOrderViewModel model) {
        model.getOrderLoading().setValue(Boolean.FALSE);
    }

    /**
     * A successful response must carry data, or requireNonNull throws; a failed one sends its
     * message to errorMsg and leaves orderResult untouched.
     */
    public static final void onOrderResponse(TravelOrderViewModel model, HttpResponse response) {
        MutableLiveData target;
        Object value;
        if(response.getSuccess()) {
            target = model.getOrderResult();
            value = response.getData();
            Objects.requireNonNull(value);
        }
        else {
            target = model.getErrorMsg();
            value = response.getMsg();
        }

        target.setValue(value);
    }

    public static final void onOrderError(TravelOrderViewModel model, Throwable error) {
        model.getErrorMsg().setValue(error.getMessage());
    }

    /**
     * A site and a time must both have been chosen, or requireNonNull throws before any request.
     * The total price is ticketCount times the site's price, so 3 tickets at a price of 20 send
     * 60.
     */
    public final void createOrder() {
        Object site = this.getSelectedSite().getValue();
        Objects.requireNonNull(site);
        int siteId = ((TravelScheduleAndSite.Site)site).getSiteId();
        Object time = this.getSelectedTime().getValue();
        Objects.requireNonNull(time);
        int timeId = ((TravelScheduleAndSite.STime)time).getTimeId();
        Object priceSite = this.getSelectedSite().getValue();
        Objects.requireNonNull(priceSite);
        Disposable disposable = RxUtils.applySchedulers(this.service.createOrder(this.lineId, siteId, timeId, this.ticketCount, this.ticketCount * ((TravelScheduleAndSite.Site)priceSite).getPrice())).doOnSubscribe(subscription -> onOrderSubscribe(this, subscription)).doFinally(() -> onOrderFinally(this)).subscribe(response -> onOrderResponse(this, response), error -> onOrderError(this, error));
        RxUtils.addTo(disposable, this.disposables);
    }

    public final MutableLiveData<String> getErrorMsg() {
        return this.errorMsg;
    }

    public final MutableLiveData<TravelCreateOrderResponse> getOrderResult() {
        return this.orderResult;
    }

    public final MutableLiveData<Boolean> getScheduleLoading() {
        return this.scheduleLoading;
    }

    /**
     * The first call builds the live data and starts loadSchedule; later calls return the same
     * instance without a new request.
     */
    public final MutableLiveData<TravelScheduleAndSite> getScheduleData() {
        return this.scheduleData.getValue();
    }

    public final MutableLiveData<TravelScheduleAndSite.Site> getSelectedSite() {
        return this.selectedSite;
    }

    public final MutableLiveData<TravelScheduleAndSite.STime> getSelectedTime() {
        return this.selectedTime;
    }

    public final MutableLiveData<Boolean> getOrderLoading() {
        return this.orderLoading;
    }

    /**
     * Each direct call sends another schedule request; results land in scheduleData on success or
     * in errorMsg on failure.
     */
    public final void loadSchedule() {
        Disposable disposable = RxUtils.applySchedulers(this.service.getTravelSchedule(this.lineId, this.selectDate)).doOnSubscribe(subscription -> onScheduleSubscribe(this, subscription)).doFinally(() -> onScheduleFinally(this)).subscribe(response -> onScheduleResponse(this, response), error -> onScheduleError(this, error));
        RxUtils.addTo(disposable, this.disposables);
    }

    /**
     * These flags use postValue, which may be called from any thread; observers receive the value
     * on the main thread.
     */
    public static final void onScheduleSubscribe(TravelOrderViewModel model, Disposable disposable) {
        model.getScheduleLoading().postValue(Boolean.TRUE);
    }

    public static final void onScheduleFinally(TravelOrderViewModel model) {
        model.getScheduleLoading().postValue(Boolean.FALSE);
    }

    /**
     * On success the data is stored as it comes, with no null check, unlike onOrderResponse.
     */
    public static final void onScheduleResponse(TravelOrderViewModel model, HttpResponse response) {
        MutableLiveData target;
        Object value;
        if(response.getSuccess()) {
            target = model.getScheduleData();
            value = response.getData();
        }
        else {
            target = model.getErrorMsg();
            value = response.getMsg();
        }

        target.setValue(value);
    }

    public static final void onScheduleError(TravelOrderViewModel model, Throwable error) {
        model.getErrorMsg().setValue(error.getMessage());
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing cancels any schedule or order request still running, so no handler sets live
        // data after the view model is gone.
        disposables.dispose();
    }

    public static final class TravelOrderViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final TravelService service;
        public final int lineId;
        public final int ticketCount;
        public final String selectDate;

        public TravelOrderViewModelFactory(TravelService service, int lineId, int ticketCount, String selectDate) {
            super();
            this.service = service;
            this.lineId = lineId;
            this.ticketCount = ticketCount;
            this.selectDate = selectDate;
        }

        /**
         * Ignores modelClass and always builds a TravelOrderViewModel from the stored values, so
         * it only serves requests for that class.
         */
        @Override public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new TravelOrderViewModel(this.service, this.lineId, this.ticketCount, this.selectDate);
        }
    }

}
