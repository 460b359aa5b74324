/*
 * Holds the state of one line's detail screen: a lazily created detail LiveData, a loading flag
 * and an error message, all fed by one TransportService request for lineId. The first getDetail
 * call creates the LiveData and starts loadDetail; later reloads call loadDetail directly. Each
 * request's subscription joins disposables, which onCleared disposes.
 */
package transport.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.net.TransportService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import util.RxUtils;

public final class TransportLineDetailViewModel extends ViewModel {
    /**
     * Lets ViewModelProvider build the view model with its service and line id, which a
     * no-argument constructor cannot supply.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public Factory(TransportService service, int lineId) {
            this.service = service;
            this.lineId = lineId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new TransportLineDetailViewModel(service, lineId);
        }

        public final TransportService service;
        public final int lineId;
    }

    public final TransportService service;
    public final int lineId;

    public final MutableLiveData<Boolean> loading;
    /**
     * initDetail runs inside the lazy initializer, before the new LiveData is returned, so the
     * first call to getDetail also starts the request.
     */
    public final Lazy<MutableLiveData<TransportLineDetail>> detailData = LazyKt.lazy(new Function0<MutableLiveData<TransportLineDetail>>() {
        public MutableLiveData<TransportLineDetail> invoke() {
            MutableLiveData<TransportLineDetail> data = new MutableLiveData<>();
            initDetail();
            return data;
        }
    });
    public final MutableLiveData<String> errorMessage;


    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<TransportLineDetail> getDetail() {
        return detailData.getValue();
    }

    public final CompositeDisposable disposables;

    private void initDetail() {
        loadDetail();
    }

    public final void loadDetail() {
        final TransportLineDetailViewModel viewModel = this;

        // doOnSubscribe raises the loading flag and doFinally lowers it after success, error or
        // disposal; both use postValue, while the result and error callbacks use setValue.
        Disposable subscribe = RxUtils.applySchedulers(service.getTransportLineDetail(lineId))
                .doOnSubscribe(it -> onLoadStart(viewModel, it))
                .doFinally(() -> onLoadFinish(viewModel))
                .subscribe(it -> onResponse(viewModel, it),
                        it -> onLoadError(viewModel, it));
        RxUtils.addTo(subscribe, disposables);
    }

    private static void onLoadError(TransportLineDetailViewModel viewModel, Throwable it) {
        viewModel.getErrorMessage().setValue(it.getMessage());
    }

    private static void onResponse(TransportLineDetailViewModel viewModel, HttpResponse<TransportLineDetail> it) {
        if (it.getSuccess()) {
            // A success response with null data throws NullPointerException here rather than
            // publishing null.
            viewModel.getDetail().setValue(Objects.requireNonNull(it.getData()));
        } else {
            // A failed response publishes the server's msg; transport errors publish the
            // Throwable's message instead.
            viewModel.getErrorMessage().setValue(it.getMsg());
        }
    }

    private static void onLoadFinish(TransportLineDetailViewModel viewModel) {
        viewModel.getLoading().postValue(false);
    }

    private static void onLoadStart(TransportLineDetailViewModel viewModel, Disposable it) {
        viewModel.getLoading().postValue(true);
    }

    public TransportLineDetailViewModel(TransportService service, int lineId) {
        disposables = new CompositeDisposable();
        this.service = service;
        this.lineId = lineId;
        this.loading = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing cancels any request still running, so none of its callbacks write to this view
        // model's LiveData afterwards.
        disposables.dispose();
    }
}
