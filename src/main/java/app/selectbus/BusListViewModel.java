/*
 * Fetches the buses available for a charter request and exposes them, a loading flag and error
 * text as observable values. The first call to getBusList creates the list's live data and starts
 * loadBuses. The request goes through RxUtils.applySchedulers, raises loading on subscribe, lowers
 * it when the request ends either way, and writes either the list or an error message. The nested
 * factory passes the five request parameters into new instances.
 */
package app.selectbus;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import util.RxUtils;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.BusInfos;
import cn.dalrivex.shuntongbus.net.SelectBusService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BusListViewModel extends ViewModel {
    public final String startTime;
    public final int count;
    /**
     * Filled by BusInfoSupplier on the first getValue, so the fetch is triggered by the first
     * reader rather than by construction.
     */
    public final Lazy busList$delegate;
    public final SelectBusService service;
    public final String endLngLat;
    public final MutableLiveData<String> errorMessage;
    public final String endTime;
    public final MutableLiveData<Boolean> loading;
    public final CompositeDisposable disposables;


    public BusListViewModel(SelectBusService service, int count, String startTime, String endTime, String endLngLat) {
        super();

        busList$delegate = LazyKt.lazy(new BusInfoSupplier());
        errorMessage = new MutableLiveData();
        loading = new MutableLiveData();
        disposables = new CompositeDisposable();

        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(startTime, "startTime");
        Intrinsics.checkNotNullParameter(endTime, "endTime");
        Intrinsics.checkNotNullParameter(endLngLat, "endLngLat");

        this.service = service;
        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
        this.endLngLat = endLngLat;
    }

    public final MutableLiveData<List<BusInfos.BusInfo>> getBusList() {
        return (MutableLiveData) this.busList$delegate.getValue();
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }


    /**
     * Every call starts a new request, even while one is running; each disposable is collected in
     * disposables.
     */
    public final void loadBuses() {
        Disposable disposable = RxUtils.applySchedulers(this.service.getBuses(this.count, this.startTime, this.endTime, this.endLngLat))
                .doOnSubscribe(subscription -> onSubscribe(this, subscription))
                .doFinally(() -> onFinally(this))
                .subscribe(response -> onBusesResponse(this, response),
                        throwable -> onBusesError(this, throwable));
        Intrinsics.checkNotNullExpressionValue(disposable, "service.getBuses(count, \u2026\u793a\u4f8b\u5ba2\u8f66\u96c6\u56e2\"\n            }");
        RxUtils.addTo(disposable, this.disposables);
    }

    /**
     * Uses postValue, so the flag can be set from whichever thread subscribes; a true and a false
     * posted before the main thread runs may reach observers as just the false.
     */
    public static final void onSubscribe(BusListViewModel viewModel, Disposable disposable) {
        viewModel.getLoading().postValue(true);
    }

    public static final void onFinally(BusListViewModel viewModel) {
        viewModel.getLoading().postValue(false);
    }

    /**
     * A successful response with no data sets the list to null; a failed one leaves the list
     * untouched and shows the response's msg instead.
     */
    public static final void onBusesResponse(BusListViewModel viewModel, HttpResponse response) {
        if (response.getSuccess()) {
            BusInfos data = (BusInfos) response.getData();
            viewModel.getBusList().setValue(data == null ? null : data.getList());
        } else {
            viewModel.getErrorMessage().setValue(response.getMsg());
        }
    }

    /**
     * Any transport or parsing error is shown as the same fixed message; the throwable itself is
     * not read.
     */
    public static final void onBusesError(BusListViewModel viewModel,  Throwable throwable) {
        viewModel.getErrorMessage().setValue("暂无可包车的车辆，请咨询示例客车集团");
    }


    // Creates the bus list and starts loading it on first access.
    final class BusInfoSupplier extends Lambda<MutableLiveData<List<BusInfos.BusInfo>>> implements Function0<MutableLiveData<List<BusInfos.BusInfo>>> {

        BusInfoSupplier(){
            super(0);
        }

        @Override
        public final MutableLiveData<List<BusInfos.BusInfo>> invoke() {
            // Calls loadBuses as a side effect of creating the holder, so merely reading
            // getBusList starts the network request.
            MutableLiveData data = new MutableLiveData();
            loadBuses();
            return data;
        }
    }

    /**
     * Needed because the view model has no no-argument constructor; create checks modelClass for
     * null and then builds a BusListViewModel whatever class is asked for.
     */
    public static final class BusListViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final SelectBusService service;
        public final String startTime;
        public final int count;
        public final String endTime;
        public final String endLngLat;

        public BusListViewModelFactory(SelectBusService service, int count, String startTime, String endTime, String endLngLat) {
            super();
            Intrinsics.checkNotNullParameter(service, "service");
            Intrinsics.checkNotNullParameter(startTime, "startTime");
            Intrinsics.checkNotNullParameter(endTime, "endTime");
            Intrinsics.checkNotNullParameter(endLngLat, "endLngLat");

            this.service = service;
            this.count = count;
            this.startTime = startTime;
            this.endTime = endTime;
            this.endLngLat = endLngLat;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new BusListViewModel(this.service, this.count, this.startTime, this.endTime, this.endLngLat);
        }
    }
}
