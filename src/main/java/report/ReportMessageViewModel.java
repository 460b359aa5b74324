/*
 * Loads the messages of one report conversation and exposes the load through three LiveData
 * fields: a loading flag, the message list and an error text. loadReportMessages runs the service
 * call through RxUtils.applySchedulers. It sets loading to true on subscribe and to false when the
 * stream ends either way, then delivers either the data or the throwable's message. Each
 * subscription goes into a CompositeDisposable that onCleared disposes. A nested factory builds
 * the ViewModel with a given ReportService.
 */
package report;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.DataList;
import cn.dalrivex.shuntongbus.model.ReportMessage;
import cn.dalrivex.shuntongbus.net.ReportService;

import util.RxUtils;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ReportMessageViewModel extends ViewModel {
    public final ReportService reportService;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<List<ReportMessage>> reportMessages;
    public final MutableLiveData<String> errorMessage;
    /**
     * Collects the subscription of every load. After onCleared disposes it, CompositeDisposable
     * disposes anything added later right away.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables;

    public ReportMessageViewModel(ReportService service) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.reportService = service;
        this.loading = new MutableLiveData<Boolean>();
        this.reportMessages = new MutableLiveData<List<ReportMessage>>();
        this.errorMessage = new MutableLiveData<String>();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * postValue is accepted from any thread, so the flag updates whichever thread the subscription
     * happens on.
     */
    public static final void onLoadingStarted(ReportMessageViewModel viewModel, io.reactivex.disposables.Disposable disposable) {
        viewModel.getLoading().postValue(true);
    }

    public static final void onLoadingFinished(ReportMessageViewModel viewModel) {
        viewModel.getLoading().postValue(false);
    }

    /**
     * setValue works only on the main thread, so this result must be delivered on the main thread.
     */
    public static final void onMessagesLoaded(ReportMessageViewModel viewModel, DataList dataList) {
        viewModel.getReportMessages().setValue(dataList.getData());
    }

    public static final void onLoadFailed(ReportMessageViewModel viewModel, Throwable th) {
        viewModel.getErrorMessage().setValue(th.getMessage());
    }

    /**
     * Each call starts a new request, and earlier ones keep running. When calls overlap, each can
     * set the list, and the one that finishes last wins.
     */
    public final void loadReportMessages(int conversationId) {
        ReportMessageViewModel viewModel = this;
        io.reactivex.disposables.Disposable subscribe = RxUtils.applySchedulers(reportService.fetchReportMessages(conversationId))
                .doOnSubscribe((io.reactivex.disposables.Disposable disposable) ->
                        onLoadingStarted(viewModel, disposable))
                .doFinally(() ->
                        onLoadingFinished(viewModel))
                .subscribe(dataList ->
                        onMessagesLoaded(viewModel, dataList), (Throwable th) ->
                        onLoadFailed(viewModel, th));
        Intrinsics.checkNotNullExpressionValue(subscribe, "service.fetchReportMessa\u2026message\n                }");
        // Tracked so that onCleared can cancel a request still in flight.
        RxUtils.addTo(subscribe, disposables);
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<List<ReportMessage>> getReportMessages() {
        return reportMessages;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposing stops pending requests from writing into the LiveData fields after the
        // ViewModel is cleared.
        disposables.dispose();
    }

    public static final class ReportMessageViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final ReportService reportService;

        public ReportMessageViewModelFactory(ReportService service) {
            Intrinsics.checkNotNullParameter(service, "service");
            this.reportService = service;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            Intrinsics.checkNotNullParameter(cls, "modelClass");
            // cls is not consulted, so this factory only works when a ReportMessageViewModel is
            // requested.
            return (T) new ReportMessageViewModel(reportService);
        }
    }
}
