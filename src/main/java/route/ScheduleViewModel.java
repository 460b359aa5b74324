/*
 * Loads the timetable for one route and business type from RouteService and exposes it as
 * LiveData, together with a loading flag and the last error message. loadSchedules brackets the
 * request with loading true and false through postValue. It writes the Schedule on success or the
 * exception message on failure, and adds the subscription to a CompositeDisposable. onCleared
 * disposes that container, which cancels any request still running. The Factory builds this view
 * model around a given RouteService.
 */
package route;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.Schedule;
import cn.dalrivex.shuntongbus.net.RouteService;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import util.RxUtils;

public final class ScheduleViewModel extends ViewModel {
    public final RouteService service;
    public final CompositeDisposable disposables;
    public final MutableLiveData<Schedule> schedule;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<String> error;

    /**
     * Each call starts another request without cancelling earlier ones; whichever answers last
     * sets schedule.
     */
    public final void loadSchedules(int routeId, int businessType) {
        Observable<Schedule> scheduleRequest = service.getSchedules(routeId, businessType)
                .doOnSubscribe((it) -> this.loading.postValue(true))
                .doFinally(() -> this.loading.postValue(false));
        Disposable disposable = RxUtils.applySchedulers(scheduleRequest)
                .subscribe((it) -> this.schedule.setValue(it), (it) -> this.error.setValue(it.getMessage()));
        RxUtils.addTo(disposable, disposables);
    }

    public final MutableLiveData<String> getError() {
        return this.error;
    }

    public final MutableLiveData<Schedule> getSchedule() {
        return this.schedule;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        this.disposables.dispose();
    }

    public ScheduleViewModel(@NonNull RouteService mService) {
        this.service = mService;
        this.disposables = new CompositeDisposable();
        this.schedule = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.error = new MutableLiveData<>();
    }

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final RouteService routeService;

        public Factory(@NonNull RouteService mService) {
            this.routeService = mService;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) (new ScheduleViewModel(routeService));
        }
    }
}
