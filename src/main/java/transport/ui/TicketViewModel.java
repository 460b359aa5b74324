/*
 * View model for picking a new departure time for an existing order and submitting the change. The
 * route and date choose which schedule is loaded, and the order id says which ticket is altered.
 * The schedule request starts the first time getScheduleLazy is called. Request state flows out
 * through LiveData fields: loading and schedule for the fetch, submitting and success for the
 * change, and message for server or error text from either. Every subscription goes into one
 * CompositeDisposable that is released in onCleared.
 */
package transport.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import util.RxUtils;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;
import cn.dalrivex.shuntongbus.net.TransportService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class TicketViewModel extends ViewModel {
	
	/**
	 * These values come from TicketViewModelFactory and stay fixed for the model's whole life.
	 */
	public final TransportService transportService;
	public final int routeId;
	public final int orderId;
	public final String selectDate;
	// Loads the schedule the first time the live data is requested
	public final Lazy<MutableLiveData<TransportLineScheduleAndSite>> scheduleLazy = LazyKt.lazy(new Function0<MutableLiveData<TransportLineScheduleAndSite>>() {
		@Override
		public MutableLiveData<TransportLineScheduleAndSite> invoke() {
			// The live data stays empty until the fetch started on the next line delivers data.
			MutableLiveData<TransportLineScheduleAndSite> liveData = new MutableLiveData<>();
			fetchSchedule();
			return liveData;
		}
	});
	public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
	public final MutableLiveData<String> message = new MutableLiveData<>();
	/**
	 * alterTicket reads timeId from this value, so it must be set before alterTicket is called.
	 */
	public final MutableLiveData<TransportLineScheduleAndSite.STime> selectedTime = new MutableLiveData<>();
	public final MutableLiveData<Boolean> success = new MutableLiveData<>();
	public final MutableLiveData<Boolean> submitting = new MutableLiveData<>();
	public final CompositeDisposable disposables = new CompositeDisposable();
	
	public TicketViewModel(TransportService service,int routeId,int orderId,String selectDate) {
		super();
		this.transportService = service;
		this.routeId = routeId;
		this.orderId = orderId;
		this.selectDate = selectDate;
	}
	
	public final MutableLiveData<String> getMessage() {
		return message;
	}
	
	public final MutableLiveData<Boolean> getSuccess() {
		return success;
	}
	
	public final MutableLiveData<Boolean> getLoading() {
		return loading;
	}
	
	/**
	 * The first call builds the live data and starts the schedule request; later calls return the
	 * same instance.
	 */
	public final MutableLiveData<TransportLineScheduleAndSite> getScheduleLazy() {
		return scheduleLazy.getValue();
	}
	
	public final MutableLiveData<TransportLineScheduleAndSite.STime> getSelectedTime() {
		return selectedTime;
	}
	
	public final MutableLiveData<Boolean> getSubmitting() {
		return submitting;
	}
	
	/**
	 * Each call sends a new request; results from earlier calls are not cancelled.
	 */
	public final void fetchSchedule() {
		Disposable d=RxUtils
			.applySchedulers(transportService.getTransportLineSchedule(routeId,selectDate))
			.doOnSubscribe(new Consumer<Disposable>() {
				@Override
				public void accept(Disposable disposable) {
					// The loading flag uses postValue here and in doFinally, which LiveData
					// accepts from any thread. The result handlers use setValue, which is allowed
					// only on the main thread.
					getLoading().postValue(true);
				}
			})
			.doFinally(new Action() {
				@Override
				public void run() {
					// doFinally runs after success, error or disposal, so loading is always reset
					// to false.
					getLoading().postValue(false);
				}
			})
			.subscribe(new Consumer<HttpResponse<TransportLineScheduleAndSite>>() {
				@Override
				public void accept(HttpResponse<TransportLineScheduleAndSite> resp) {
					// On a server-side failure the schedule keeps its previous value and only the
					// message changes.
					if(resp.getSuccess()) {
						getScheduleLazy().setValue(resp.getData());
					}else {
						getMessage().setValue(resp.getMsg());
					}
				}
			},new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) {
					getMessage().setValue(throwable.getMessage());
				}
			});
		RxUtils.addTo(d,disposables);
	}
	
	/**
	 * The selected time's id is read when the request is built, not when it is sent.
	 */
	public final void alterTicket() {
		Disposable d=RxUtils
			.applySchedulers(transportService.alterTicket(
			orderId,
			selectedTime.getValue().getTimeId()
		)).doOnSubscribe(new Consumer<Disposable>() {
				@Override
				public void accept(Disposable disposable) {
					getSubmitting().setValue(true);
				}
			})
			.doFinally(new Action() {
				@Override
				public void run() {
					getSubmitting().setValue(false);
				}
			})
			.subscribe(new Consumer<HttpResponse>() {
				@Override
				public void accept(HttpResponse resp) {
					if(resp.getSuccess()) {
						getSuccess().setValue(true);
					}
		
					// The message is set whether or not the change succeeded. A failure leaves
					// success at its previous value.
					getMessage().setValue(resp.getMsg());
				}
			},new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) {
					getMessage().setValue(throwable.getMessage());
				}
			});
		RxUtils.addTo(d,disposables);
	}
	
	@Override
	public void onCleared() {
		super.onCleared();
		// Disposing here stops late responses from writing into the live data of a cleared model.
		disposables.dispose();
	}

	/**
	 * NewInstanceFactory's default create needs a no-argument constructor, which TicketViewModel
	 * lacks; this factory supplies the stored arguments instead.
	 */
	public static final class TicketViewModelFactory extends ViewModelProvider.NewInstanceFactory {
			
		public final TransportService transportService;
		public final int routeId;
		public final int orderId;
		public final String selectDate;
		
		public TicketViewModelFactory(TransportService service, int routeId, int orderId, String selectDate) {
			super();
			this.transportService = service;
			this.routeId = routeId;
			this.orderId=orderId;
			this.selectDate = selectDate;
		}
		
		@Override
		public <T extends ViewModel> T create(Class<T> modelClass) {
			// modelClass is ignored, so every request made through this factory gets a
			// TicketViewModel.
			return (T) new TicketViewModel(transportService,routeId,orderId,selectDate);
		}
	}
}
