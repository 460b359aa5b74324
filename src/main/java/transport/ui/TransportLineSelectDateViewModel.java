package transport.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetailSelectDate;
import cn.dalrivex.shuntongbus.net.TransportService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import util.RxUtils;

/**
 * SelectDate的数据
 */
public final class TransportLineSelectDateViewModel extends ViewModel {
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public Factory(TransportService service, int lineId) {
            this.service = service;
            this.lineId = lineId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is not checked. Asking this factory for any other ViewModel class fails
            // at the caller's cast.
            return (T) new TransportLineSelectDateViewModel(service, lineId);
        }

        public final TransportService service;
        public final int lineId;
    }

    public final TransportService service;
    /**
     * The first read of selectDateData, through getSelectDates, creates the LiveData and also
     * starts the initial date request. No other code here triggers that first load.
     */
    public final Lazy<MutableLiveData<TransportLineDetailSelectDate>> selectDateData = LazyKt.lazy(new Function0<MutableLiveData<TransportLineDetailSelectDate>>() {
        public MutableLiveData<TransportLineDetailSelectDate> invoke() {
            MutableLiveData<TransportLineDetailSelectDate> data = new MutableLiveData<>();
            initDates();
            return data;
        }
    });
    public final int lineId;
    public final MutableLiveData<Date> date;
    public final MutableLiveData<Integer> dayCount;

    public final MutableLiveData<Integer> getPassengerCount() {
        return dayCount;
    }

    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<String> errorMessage;

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final CompositeDisposable disposables;

    /**
     * select date的数据
     */
    public final MutableLiveData<TransportLineDetailSelectDate> getSelectDates() {
        return selectDateData.getValue();
    }

    public final MutableLiveData<Date> getSelectDate() {
        return date;
    }

    private void initDates() {
        loadSelectDates();
    }

    public final void loadSelectDates() {
        final TransportLineSelectDateViewModel viewModel = this;
        // Calls are not merged. Each call starts its own request, is held in disposables, and
        // publishes its own result.
        Disposable subscribe = RxUtils.applySchedulers(service.getTransportLineSelectDate(this.lineId))
                .doOnSubscribe(it -> onLoadStart(viewModel, it))
                .doFinally(() -> onLoadFinish(viewModel))
                .subscribe(it -> onResponse(viewModel, it),
                        it -> onLoadError(viewModel, it));
        RxUtils.addTo(subscribe, disposables);
    }

    private static void onLoadError(TransportLineSelectDateViewModel viewModel, Throwable it) {
        // getMessage can return null, so observers of errorMessage may receive null.
        viewModel.getErrorMessage().setValue(it.getMessage());
    }

    private static void onResponse(TransportLineSelectDateViewModel viewModel, HttpResponse<TransportLineDetailSelectDate> it) {
        // A success with null data is published as null. A failure only sets errorMessage and
        // leaves the previously published dates in place.
        if (it.getSuccess()) {
            viewModel.getSelectDates().setValue(it.getData());
        } else {
            viewModel.getErrorMessage().setValue(it.getMsg());
        }

    }

    private static void onLoadFinish(TransportLineSelectDateViewModel viewModel) {
        // doFinally runs after success, error or disposal, so loading is always cleared once the
        // request ends.
        viewModel.getLoading().postValue(false);
    }

    private static void onLoadStart(TransportLineSelectDateViewModel viewModel, Disposable it) {
        // postValue, not setValue: doOnSubscribe and doFinally may run off the main thread, where
        // setValue throws.
        viewModel.getLoading().postValue(true);
    }

    public TransportLineSelectDateViewModel(TransportService service, int lineId) {
        disposables = new CompositeDisposable();
        this.service = service;
        this.lineId = lineId;
        this.date = new MutableLiveData<>();
        this.dayCount = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        // Defaults are the current date and time, and a day count of 1.
        this.date.setValue(new Date());
        this.dayCount.setValue(1);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.dispose();
    }
}
