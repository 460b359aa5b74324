/*
 * Every network stream's subscription goes into one CompositeDisposable, which onCleared disposes.
 * Submitting runs in two stages on the io scheduler. First, uploadImages compresses and uploads
 * each local path synchronously inside Observable.create, posting progress text, and emits one
 * comma-joined URL string. Then createReportRequest puts that string on the first message and
 * calls newReport, whose result reaches conversation and toastMessage on the main thread. refresh
 * loads the conversation list into conversations, with refreshing as its flag; markAsRead changes
 * that same list in place and lowers the global unread count.
 */
package report;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.core.AppSettings;
import cn.dalrivex.shuntongbus.base.App;
import cn.dalrivex.shuntongbus.model.ReportConversation;
import cn.dalrivex.shuntongbus.model.RequestReportConversation;
import cn.dalrivex.shuntongbus.model.RequestReportMessage;
import cn.dalrivex.shuntongbus.model.UploadResponse;
import cn.dalrivex.shuntongbus.net.ReportService;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import kotlin.collections.CollectionsKt;

import util.RxUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import kotlin.jvm.internal.Intrinsics;

/**
 * The user's feedback: the list of conversations (refreshed, marked read) and the form of a new one.
 * Submitting uploads the images one at a time, joins their URLs, and only then sends the report.
 */
public final class ReportViewModel extends ViewModel {
    public final ReportService reportService;
    public final MutableLiveData<String> imageUrl;
    /**
     * Non-null while a submit step runs: first the upload progress, then the submitting text. It
     * is set to null when newReport ends, whether it succeeds or fails.
     */
    public final MutableLiveData<String> progressMessage;
    /**
     * Text for a one-off toast: either the success message or the message of a failure.
     */
    public final MutableLiveData<String> toastMessage;
    /**
     * Receives the created conversation once newReport succeeds.
     */
    public final MutableLiveData<ReportConversation> conversation;
    /**
     * Holds the type chosen with selectReportType; submitReport takes its type as an argument and
     * does not read this.
     */
    public final MutableLiveData<String> reportType = new MutableLiveData<>();
    public final MutableLiveData<List<ReportConversation>> conversations = new MutableLiveData<>();
    public final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * Created in the constructor and disposed in onCleared; every stream started in this class is
     * added to it.
     */
    public io.reactivex.disposables.CompositeDisposable disposables;
    public ReportViewModel(ReportService service) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.reportService = service;
        this.imageUrl = new MutableLiveData<String>();
        this.progressMessage = new MutableLiveData<String>();
        this.toastMessage = new MutableLiveData<String>();
        this.conversation = new MutableLiveData<ReportConversation>();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public static final ObservableSource<ReportConversation> createReportRequest(
            RequestReportConversation conversation, ReportViewModel viewModel, String s) {
        Intrinsics.checkNotNullParameter(conversation, "$conversation");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(s, "it");
        // Only the first request message gets the images; submitReport builds the list with
        // exactly one.
        List<RequestReportMessage> reportMessages = conversation.getReportMessages();
        RequestReportMessage message = null;
        if (reportMessages != null)
            message = CollectionsKt.firstOrNull(reportMessages);
        if (message != null) {
            // An empty string, meaning no upload returned a URL, is sent as null rather than as an
            // empty images value.
            message.setImages((s.length() > 0) ? s : null);
        }

        // Runs on the io scheduler. Progress switches to the submitting text when newReport is
        // subscribed and is cleared when it ends.
        return viewModel.reportService.newReport(conversation)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe((disposable) -> {onSubmitStarted(viewModel, disposable); })
                .doFinally(() -> onSubmitFinished(viewModel));
    }

    public static final void onSubmitStarted(ReportViewModel viewModel, io.reactivex.disposables.Disposable disposable) {
        // Uses postValue because this callback runs on the io thread.
        viewModel.getProgressMessage().postValue("正在上报...");
    }

    public static final void onSubmitFinished(ReportViewModel viewModel) {
        viewModel.getProgressMessage().postValue(null);
    }

    /**
     * observeOn in submitReport brings this to the main thread, which setValue requires.
     */
    public static final void onSubmitSucceeded(ReportViewModel viewModel, ReportConversation reportConversation) {
        viewModel.getToastMessage().setValue("我们已经收到您的留言");
        viewModel.getConversation().setValue(reportConversation);
    }

    public static final void onSubmitFailed(ReportViewModel viewModel, Throwable th) {
        viewModel.getToastMessage().setValue(th.getMessage());
    }

    /**
     * Runs on the subscribing io thread and blocks. Each path is compressed and then uploaded with
     * a synchronous execute, one after another, before a single string is emitted.
     */
    public static final void uploadImagesTo(List images, ReportViewModel viewModel, ObservableEmitter observableEmitter) throws IOException {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(observableEmitter, "emitter");
        StringBuilder sb = new StringBuilder();
        int index = 0;
        if (images != null) {
            Iterator it = images.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // index goes negative only after int overflow, and then throwIndexOverflow throws.
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                }
                final int number = index + 1;
                String path = (String) next;
                // The progress text shows the 1-based number and the list size; for example, the
                // second of three images posts a text with 2 and 3.
                viewModel.getProgressMessage().postValue("正在上传第 " + number + " 张图片，共 " + images.size() + " 张");
                // Compressed to JPEG at quality 80, at most 500 by 500, into a new file. An
                // exception here, such as an unreadable path, ends the stream with an error
                // through Observable.create.
                File compressed = new id.zelory.compressor.Compressor(App.companion.getContext())
                        .setMaxWidth(500).setMaxHeight(500).setQuality(80)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(new File(path));
                // The compressed file is sent under the form field "img" with its file name.
                RequestBody create = RequestBody.Companion.create(compressed, MediaType.Companion.parse("multipart/form-data"));
                MultipartBody.Part createFormData = MultipartBody.Part.Companion.createFormData("img", compressed.getName(), create);
                // A null body or a null file URL skips that image without failing. Retrofit gives
                // a null body for an unsuccessful HTTP status, so such an upload is skipped, while
                // a network exception ends the stream.
                UploadResponse body = (UploadResponse) viewModel.reportService.uploadImage(createFormData).execute().body();
                String fileUrl = body == null ? null : body.getFileUrl();
                if (fileUrl != null) {
                    // A comma goes only between URLs; for example, uploads returning u1, nothing,
                    // u3 give "u1,u3".
                    if (sb.length() > 0) {
                        sb.append(",");
                    }

                    sb.append(body.getFileUrl());
                }
                index = number;
            }
        }
        // Emits one string, which is empty when no URL was collected, including for a null or
        // empty list.
        observableEmitter.onNext(sb.toString());
    }

    public final void submitReport(String title, String content, String type, int platform, String version, List<String> images) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(version, "version");
        // The conversation starts with one message holding the content and no images;
        // createReportRequest fills in the images after the upload.
        RequestReportConversation conversation = new RequestReportConversation(
                CollectionsKt.listOf(new RequestReportMessage(content, null)),
                title, type, platform, version, -1);
        ReportViewModel viewModel = this;
        // flatMap subscribes to the report request only when the joined URL string arrives, so all
        // uploads finish before newReport is called. Results come back on the main thread.
        io.reactivex.disposables.Disposable subscribe = uploadImages(images)
                .flatMap((String s)-> createReportRequest(conversation, viewModel, s))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((ReportConversation responses) -> onSubmitSucceeded(viewModel, responses), (Throwable e) -> {
                    onSubmitFailed(viewModel, e); });

        Intrinsics.checkNotNullExpressionValue(subscribe, "uploadImages(images).fla\u2026essage\n                })");
        RxUtils.addTo(subscribe, disposables);
    }

    public final MutableLiveData<String> getReportType() {
        return reportType;
    }

    public final void selectReportType(String type) {
        reportType.setValue(type);
    }

    public final MutableLiveData<List<ReportConversation>> getConversations() {
        return conversations;
    }

    public final MutableLiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * refreshing turns true at once and back to false when the fetch ends either way. On success
     * the list is replaced with the response data.
     */
    public final void refresh() {
        refreshing.setValue(true);
        RxUtils.addTo(RxUtils.applySchedulers(reportService.fetchReports())
                .doFinally(() -> refreshing.setValue(false))
                .subscribe(response -> conversations.setValue(response.getData()),
                        error -> errorMessage.setValue(error.getMessage())), disposables);
    }

    /**
     * Once the server has it, the conversation shows as read.
     */
    public final void markAsRead(int conversationId) {
        // On an unsuccessful response nothing changes. If no list has been loaded yet, the unread
        // count is left unchanged as well.
        RxUtils.addTo(RxUtils.applySchedulers(reportService.setReportRead(conversationId)).subscribe(response -> {
            List<ReportConversation> list = conversations.getValue();
            if (response.getSuccess() && list != null) {
                // one unread conversation fewer on the bus page's feedback badge
                AppSettings.INSTANCE.setReportUnReadCount(Math.max(0, AppSettings.INSTANCE.getReportUnReadCount() - 1));
                // Items are changed in place, and every item with the matching id is marked read.
                // The same list instance is then set back so observers are notified.
                for (ReportConversation item : list) {
                    if (item.getReportConversationId() == conversationId) {
                        item.setRead(true);
                    }
                }
                conversations.setValue(list);
            }
        }, error -> errorMessage.setValue(error.getMessage())), disposables);
    }

    public final MutableLiveData<ReportConversation> getConversation() {
        return conversation;
    }

    public final MutableLiveData<String> getProgressMessage() {
        return progressMessage;
    }

    public final MutableLiveData<String> getToastMessage() {
        return toastMessage;
    }

    public final MutableLiveData<String> getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "str");
        imageUrl.setValue(str);
    }

    public final io.reactivex.Observable<String> uploadImages(List<String> images) {
        ReportViewModel viewModel = this;
        // Observable.create defers the work: nothing is compressed or uploaded until submitReport
        // subscribes, and exceptions thrown by uploadImagesTo reach the error callback.
        io.reactivex.Observable<String> create = io.reactivex.Observable.create((ObservableEmitter<String> emitter) -> {
            uploadImagesTo(images, viewModel, emitter);
        });
        Intrinsics.checkNotNullExpressionValue(create, "create<String?> { emitte\u2026ext(url.toString())\n    }");
        return create;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposes every tracked stream, so results that arrive late no longer update the LiveData
        // fields.
        disposables.dispose();
    }

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ReportService reportService;
        public Factory(ReportService mService) {
            Intrinsics.checkNotNullParameter(mService, "mService");
            this.reportService = mService;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            Intrinsics.checkNotNullParameter(cls, "modelClass");
            // cls is not consulted, so this factory only works when a ReportViewModel is
            // requested.
            return (T) new ReportViewModel(reportService);
        }
    }
}
