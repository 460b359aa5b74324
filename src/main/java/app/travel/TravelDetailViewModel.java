/*
 * Loads the detail of one transport route, identified by routeId, and exposes it to the UI as live
 * data along with a loading flag and an error message. The detail live data is created lazily, and
 * creating it issues the first request, so observing it is what starts loading. fetchDetail sets
 * loading while the request runs and publishes either the data or the server's message. Every
 * subscription goes into one CompositeDisposable that onCleared disposes.
 */
package app.travel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.net.TravelService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import util.RxUtils;

public final class TravelDetailViewModel extends ViewModel {
  public final TravelService service;
  public final int routeId;
  public final MutableLiveData<Boolean> loading;
  public final Lazy<MutableLiveData<TransportLineDetail>> detailData$delegate;
  public final MutableLiveData<String> errorMessage;
  public final CompositeDisposable disposables;

  public TravelDetailViewModel(TravelService service, int routeId) {
    this.service = service;
    this.routeId = routeId;
    this.loading = new MutableLiveData<>();
    // The detail is requested the first time the live data is accessed
    this.detailData$delegate = LazyKt.lazy(new Function0<MutableLiveData<TransportLineDetail>>() {
      @Override
      public MutableLiveData<TransportLineDetail> invoke() {
        MutableLiveData<TransportLineDetail> data = new MutableLiveData<>();
        TravelDetailViewModel.this.fetchDetail();
        return data;
      }
    });
    this.errorMessage = new MutableLiveData<>();
    this.disposables = new CompositeDisposable();
  }

  public final MutableLiveData<TransportLineDetail> getDetailData() {
    return this.detailData$delegate.getValue();
  }

  public final MutableLiveData<String> getErrorMessage() {
    return this.errorMessage;
  }

  public final MutableLiveData<Boolean> getLoading() {
    return this.loading;
  }

  public final void fetchDetail() {
    // Loading is posted so it may come from any thread; doFinally clears it after success, after
    // error and after disposal alike.
    Disposable disposable = RxUtils.applySchedulers(this.service.getTravelRouteDetail(this.routeId))
        .doOnSubscribe(it -> getLoading().postValue(true))
        .doFinally(() -> getLoading().postValue(false))
        .subscribe(it -> {
          if (it.getSuccess()) {
            // setValue is only valid on the main thread. A successful response with null data
            // throws here, and RxJava's lambda observer passes that throwable to the error handler
            // below.
            getDetailData().setValue(Objects.requireNonNull(it.getData()));
          } else {
            // A response that arrives but reports failure shows the server's msg; transport or
            // parsing failures use the throwable's message, which may be null.
            getErrorMessage().setValue(it.getMsg());
          }
        }, it -> getErrorMessage().setValue(it.getMessage()));
    // Tracked so that clearing the view model cancels a request still in flight.
    RxUtils.addTo(disposable, this.disposables);
  }

  @Override
  public void onCleared() {
    super.onCleared();
    // Disposing also triggers doFinally, so loading is posted false even for an abandoned request.
    disposables.dispose();
  }

  /**
   * Carries the route id into the view model, since the default factory can only call a
   * no-argument constructor.
   */
  public static final class TravelDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final TravelService service;
    public final int routeId;

    public TravelDetailViewModelFactory(TravelService service, int routeId) {
      super();
      this.service = service;
      this.routeId = routeId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      // Always builds TravelDetailViewModel whatever modelClass is, so only that class may be
      // requested.
      return (T) new TravelDetailViewModel(this.service, this.routeId);
    }
  }
}
