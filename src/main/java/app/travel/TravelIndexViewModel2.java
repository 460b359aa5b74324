/*
 * Loads the travel index and exposes it as live data next to a loading flag and an error message.
 * The index live data is built lazily, and building it issues the first request, so the first
 * observer starts the load. fetchIndex can be called again to refresh, and each result replaces
 * the stored value. Subscriptions are collected and disposed when the view model is cleared.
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
import kotlin.jvm.functions.Function0;

import util.RxUtils;

public final class TravelIndexViewModel2 extends ViewModel {
  public final TravelService service;
  public final MutableLiveData<Boolean> loading;
  public final Lazy<MutableLiveData<TravelIndexInfo>> indexData$delegate;
  public final MutableLiveData<String> errorMessage;
  public final CompositeDisposable disposables;

  public TravelIndexViewModel2(TravelService service) {
    this.service = service;
    this.loading = new MutableLiveData<>();
    // The index is requested the first time the live data is accessed
    this.indexData$delegate = LazyKt.lazy(new Function0<MutableLiveData<TravelIndexInfo>>() {
      @Override
      public MutableLiveData<TravelIndexInfo> invoke() {
        MutableLiveData<TravelIndexInfo> data = new MutableLiveData<>();
        // fetchIndex runs before the new live data is returned, so the request is already underway
        // when the first caller receives it.
        TravelIndexViewModel2.this.fetchIndex();
        return data;
      }
    });
    this.errorMessage = new MutableLiveData<>();
    this.disposables = new CompositeDisposable();
  }

  public final MutableLiveData<TravelIndexInfo> getIndexData() {
    return this.indexData$delegate.getValue();
  }

  public final MutableLiveData<String> getErrorMessage() {
    return this.errorMessage;
  }

  public final MutableLiveData<Boolean> getLoading() {
    return this.loading;
  }

  public final void fetchIndex() {
    // Each call starts an independent request, so overlapping refreshes may each set loading false
    // as they finish.
    Disposable disposable = RxUtils.applySchedulers(this.service.getTravelIndex())
        .doOnSubscribe(it -> getLoading().postValue(true))
        .doFinally(() -> getLoading().postValue(false))
        .subscribe(it -> {
          if (it.getSuccess()) {
            // Runs on the main thread as setValue requires; a null data field throws, and RxJava
            // routes that throwable to the error handler.
            getIndexData().setValue(Objects.requireNonNull(it.getData()));
          } else {
            getErrorMessage().setValue(it.getMsg());
          }
        }, it -> getErrorMessage().setValue(it.getMessage()));
    RxUtils.addTo(disposable, this.disposables);
  }

  @Override
  public void onCleared() {
    super.onCleared();
    // Cancels pending requests so no result is delivered after the view model is cleared.
    disposables.dispose();
  }

  public static final class TravelIndexViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final TravelService service;

    public TravelIndexViewModelFactory(TravelService service) {
      super();
      this.service = service;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      // Ignores modelClass and always returns TravelIndexViewModel2, so only that class may be
      // requested.
      return (T) new TravelIndexViewModel2(this.service);
    }
  }
}
