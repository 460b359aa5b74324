package app.travel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.TravelDetailSelectDate;
import cn.dalrivex.shuntongbus.net.TravelService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

/**
 * 旅行选择日期 ViewModel。
 * 加载可选日期，统一维护加载态、日期数据和错误反馈。
 */
public final class TravelSelectDateViewModel extends ViewModel {
    public final TravelService travelService;
    public final int travelId;
    /*
     * 首次访问时创建，并加载可选日期。
     */
    public final Lazy<MutableLiveData<TravelDetailSelectDate>> detailLiveData;
    public final MutableLiveData<Date> selectedDate;
    public final MutableLiveData<Integer> selectType;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<String> errorMessage;
    public final CompositeDisposable disposables;

    public TravelSelectDateViewModel(TravelService service, int travelId) {
        this.travelService = service;
        this.travelId = travelId;
        // Creating the LiveData starts the date request. The callback goes back through
        // getDetail(), so it must not run synchronously inside this initializer.
        this.detailLiveData = LazyKt.lazy(() -> {
            MutableLiveData<TravelDetailSelectDate> liveData = new MutableLiveData<>();
            loadSelectDate();
            return liveData;
        });
        // No date is selected until the UI sets one; the value starts null.
        this.selectedDate = new MutableLiveData<>();
        this.selectType = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
        // selectType starts at 1. setValue must run on the main thread, so this view model has to
        // be constructed there.
        this.selectType.setValue(1);
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<Integer> getPassengerCount() {
        return this.selectType;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<TravelDetailSelectDate> getDetail() {
        return this.detailLiveData.getValue();
    }

    public final MutableLiveData<Date> getSelectDate() {
        return this.selectedDate;
    }

    public final void loadSelectDate() {
        // loading is posted, so it lags values set directly in the callbacks. doFinally clears it
        // on success, failure or disposal.
        Disposable it = RxUtils.applySchedulers(this.travelService.getTravelSelectDate(this.travelId))
                .doOnSubscribe(disposable ->
                        getLoading().postValue(true))
                .doFinally(() ->
                        this.getLoading().postValue(false))
                .subscribe((t) -> {
                    if (t.getSuccess()) {
                        // Only a successful response replaces the dates. Null data is published as
                        // null here.
                        getDetail().setValue(t.getData());
                    } else {
                        this.getErrorMessage().setValue(t.getMsg());
                    }
                }, (Throwable t) -> this.getErrorMessage().setValue(t.getMessage()));
        RxUtils.addTo(it, this.disposables);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    /**
     * 创建 TravelSelectDateViewModel 的工厂。
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final TravelService service;
        public final int travelId;

        public Factory(TravelService service, int travelId) {
            this.service = service;
            this.travelId = travelId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored, so this factory must only be asked for TravelSelectDateViewModel.
            return (T) new TravelSelectDateViewModel(this.service, this.travelId);
        }
    }
}
