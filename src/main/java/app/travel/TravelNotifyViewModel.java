/*
 * Loads either one travel notice or one scenic spot entry, chosen by type, for the id given at
 * construction, and exposes it with a loading flag and an error text as LiveData. The first
 * getNotifyLiveData() call runs the lazy initializer, which calls loadByType(). The chosen loader
 * then writes its result back through that same getter. Both loaders share the loading and
 * errorMessage streams and one CompositeDisposable, which onCleared() disposes.
 */
package app.travel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.TravelNotify;
import cn.dalrivex.shuntongbus.net.TravelService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

/**
 * 旅行通知与景点信息 ViewModel。
 * 根据消息类型加载不同详情，统一维护加载态、内容和错误文案。
 */
public final class TravelNotifyViewModel extends ViewModel {
    public final TravelService travelService;
    public final int notifyId;
    public final int type;
    public final MutableLiveData<Boolean> loading;
    /*
     * 首次访问时创建，并按类型加载详情。
     */
    public final Lazy<MutableLiveData<TravelNotify>> notifyLiveData;
    public final MutableLiveData<String> errorMessage;
    public final CompositeDisposable disposables;

    public TravelNotifyViewModel(TravelService service, int id, int type) {
        this.travelService = service;
        this.notifyId = id;
        this.type = type;
        this.loading = new MutableLiveData<>();
        // Both loaders' callbacks call getNotifyLiveData() again, so their results must arrive
        // after this initializer has returned.
        this.notifyLiveData = LazyKt.lazy(() -> {
            MutableLiveData<TravelNotify> liveData = new MutableLiveData<>();
            loadByType();
            return liveData;
        });
        this.errorMessage = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<TravelNotify> getNotifyLiveData() {
        return this.notifyLiveData.getValue();
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final void loadByType() {
        int type = this.type;
        // Only types 1 and 3 start a request; any other value, such as 2, leaves the LiveData
        // empty and never touches the loading flag.
        if (type == 1) {
            loadNotifyInfo();
        } else if (type == 3) {
            loadScenicInfo();
        }
    }

    public final void loadNotifyInfo() {
        // notifyId is sent as the message id. Loading is posted and so may change from any thread,
        // but the setValue calls in the callbacks need main-thread delivery.
        Disposable it = RxUtils.applySchedulers(this.travelService.getMsgInfo(this.notifyId))
                .doOnSubscribe(disposable ->
                        getLoading().postValue(true))
                .doFinally(() ->
                        this.getLoading().postValue(false))
                .subscribe((t) -> {
                    if (t.getSuccess()) {
                        // Data is published as is, so a successful response with null data reaches
                        // observers as null.
                        getNotifyLiveData().setValue(t.getData());
                    } else {
                        this.getErrorMessage().setValue(t.getMsg());
                    }
                }, (Throwable t) -> this.getErrorMessage().setValue(t.getMessage()));
        RxUtils.addTo(it, this.disposables);
    }

    public final void loadScenicInfo() {
        // The same notifyId is sent as the scenic spot id; the rest of the pipeline matches
        // loadNotifyInfo() except for the service call.
        Disposable it = RxUtils.applySchedulers(this.travelService.getScenicInfo(this.notifyId))
                .doOnSubscribe(disposable ->
                        this.getLoading().postValue(true))
                .doFinally(() ->
                        this.getLoading().postValue(false))
                .subscribe((t) -> {
                    if (t.getSuccess()) {
                        this.getNotifyLiveData().setValue(t.getData());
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
     * 创建 TravelNotifyViewModel 的工厂。
     */
    public static final class TravelNotifyViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final TravelService service;
        public final int notifyId;
        public final int type;

        public TravelNotifyViewModelFactory(TravelService service, int id, int type) {
            this.service = service;
            this.notifyId = id;
            this.type = type;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and the cast is unchecked, so this factory must only be asked
            // for TravelNotifyViewModel. The id and type it stores decide which loader runs.
            return (T) new TravelNotifyViewModel(this.service, this.notifyId, this.type);
        }
    }
}
