/*
 * Holds the state of the line list screen: the lines, a loading flag and an error message, fed by
 * TransportService.getTransportLines. Unlike the other view models here, creating the lines
 * LiveData does not start a request; loadLines must be called explicitly, and each call adds its
 * subscription to disposables, which onCleared disposes.
 */
package transport.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLines;
import cn.dalrivex.shuntongbus.net.TransportService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

public final class TransportLinesViewModel extends ViewModel {
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public Factory(TransportService service) {
            this.service = service;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new TransportLinesViewModel(service);
        }

        public final TransportService service;
    }

    public final TransportService service;
    public final MutableLiveData<Boolean> loading;
    /**
     * LinesLiveDataProvider only builds an empty LiveData, so getLines returns it with no value
     * until a load succeeds.
     */
    public final Lazy<MutableLiveData<List<TransportLines.Data>>> linesData = LazyKt.lazy(LinesLiveDataProvider.INSTANCE);


    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<String> errorMessage;

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<List<TransportLines.Data>> getLines() {
        return linesData.getValue();
    }

    /**
     * 加载线路列表
     */
    public final void loadLines() {
        TransportLinesViewModel viewModel = this;

        // The loading flag is posted true on subscribe and false in doFinally, after success,
        // error or disposal.
        Disposable subscribe = RxUtils.applySchedulers(service.getTransportLines())
                .doOnSubscribe(it -> onLoadStart(viewModel, it))
                .doFinally(() -> onLoadFinish(viewModel))
                .subscribe(it -> onResponse(viewModel, it),
                        it -> onLoadError(viewModel, it));
        // A second call does not cancel an earlier request; both subscriptions stay in disposables
        // until the view model is cleared.
        RxUtils.addTo(subscribe, disposables);
    }

    public final CompositeDisposable disposables;

    private static void onLoadError(TransportLinesViewModel viewModel, Throwable it) {
        viewModel.getErrorMessage().setValue(it.getMessage());
    }

    private static void onResponse(TransportLinesViewModel viewModel, HttpResponse<TransportLines> it) {
        if (it.getSuccess()) {
            // The response wraps a TransportLines whose own data field is the list; a success with
            // null data throws NullPointerException here.
            viewModel.getLines().setValue(it.getData().getData());
        } else {
            viewModel.getErrorMessage().setValue(it.getMsg());
        }
    }

    private static void onLoadFinish(TransportLinesViewModel viewModel) {
        viewModel.getLoading().postValue(false);
    }

    private static void onLoadStart(TransportLinesViewModel viewModel, Disposable it) {
        viewModel.getLoading().postValue(true);
    }

    public TransportLinesViewModel(TransportService service) {
        disposables = new CompositeDisposable();
        this.service = service;
        this.loading = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing stops pending requests from writing to the LiveData after the view model is
        // gone.
        disposables.dispose();
    }
}
