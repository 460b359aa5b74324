/*
 * Starts fetching the travel home page data on the first getIndexLiveData() call and exposes it, a
 * loading flag and an error text as LiveData. The lazy initializer calls loadIndex(), whose result
 * is written back through that same getter. All subscriptions sit in one CompositeDisposable that
 * onCleared() disposes. The nested factory passes in the TravelService.
 */
package app.travel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.TravelIndexInfo;
import cn.dalrivex.shuntongbus.net.TravelService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import util.RxUtils;

/**
 * 旅行入口首页 ViewModel。
 * 利用rxjava的方式收口接口数据，统一维护加载态、内容和错误提示。
 */
public final class TravelIndexViewModel extends ViewModel {
    public final TravelService travelService;
    public final MutableLiveData<Boolean> loading;
    /*
     * 首次访问时创建，并加载首页数据。
     */
    public final Lazy<MutableLiveData<TravelIndexInfo>> indexLiveData;
    public final MutableLiveData<String> errorMessage;
    public final CompositeDisposable disposables;

    public TravelIndexViewModel(TravelService service) {
        this.travelService = service;
        this.loading = new MutableLiveData<>();
        // The success callback calls getIndexLiveData() again, so it relies on the response
        // arriving after this initializer has returned and the Lazy holds its value.
        this.indexLiveData = LazyKt.lazy(() -> {
            MutableLiveData<TravelIndexInfo> liveData = new MutableLiveData<>();
            loadIndex();
            return liveData;
        });
        this.errorMessage = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }

    public final MutableLiveData<TravelIndexInfo> getIndexLiveData() {
        return this.indexLiveData.getValue();
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final void loadIndex() {
        // loading uses postValue, which works from any thread, while results use setValue, which
        // needs the callbacks delivered on the main thread. The flag is shared, so with two loads
        // in flight the first one to finish posts false.
        Disposable it = RxUtils.applySchedulers(this.travelService.getTravelIndex())
                .doOnSubscribe(disposable ->
                        getLoading().postValue(true))
                .doFinally(() ->
                        this.getLoading().postValue(false))
                .subscribe((t) -> {
                    if (t.getSuccess()) {
                        MutableLiveData<TravelIndexInfo> indexLiveData = getIndexLiveData();
                        TravelIndexInfo data = t.getData();
                        // A successful response with null data throws here instead of publishing
                        // null to observers.
                        Objects.requireNonNull(data);
                        indexLiveData.setValue(data);
                    } else {
                        // Server-reported failures store getMsg() and thrown errors store
                        // getMessage(), which can be null; the index LiveData keeps its previous
                        // value in both cases.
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
     * 创建 TravelIndexViewModel 的工厂。
     */
    public static final class TravelIndexViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final TravelService service;

        public TravelIndexViewModelFactory(TravelService service) {
            this.service = service;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and the cast is unchecked, so this factory must only be asked
            // for TravelIndexViewModel.
            return (T) new TravelIndexViewModel(this.service);
        }
    }
}
