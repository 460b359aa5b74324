/*
 * Fetches a payment code from the service, draws it as a QR bitmap and publishes the result
 * through LiveData as an immutable PaymentCodeState. Each successful load schedules the next load
 * on a shared Timer, ten seconds before the current code expires. A failed load publishes an error
 * state and schedules nothing. The pending task, the Timer and the Rx subscriptions are released
 * in onCleared.
 */
package app.payment;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.dalrivex.shuntongbus.model.PaymentCode;
import cn.dalrivex.shuntongbus.net.OrderService;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import util.RxUtils;

public final class PaymentCodeViewModel extends ViewModel {
    public final OrderService service;
    public final MutableLiveData<PaymentCodeState> codeLiveData = new MutableLiveData<>();
    /**
     * The one queued reload; scheduleRefresh cancels it before replacing it, so reloads do not
     * pile up.
     */
    public TimerTask refreshTask;
    /** One timer thread for all refreshes, stopped in onCleared. */
    public final Timer refreshTimer = new Timer(false);
    public CompositeDisposable disposables = new CompositeDisposable();

    public PaymentCodeViewModel(OrderService service) {
        this.service = service;
    }

    public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final OrderService service;

        public ViewModelFactory(OrderService service) {
            this.service = service;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds a PaymentCodeViewModel, so the unchecked cast
            // holds only when that class is requested.
            return (T) new PaymentCodeViewModel(service);
        }
    }

    public final Bitmap createQrCode(String code) throws WriterException {
        BitMatrix bitMatrix;
        int width = 500;
        int height = 500;
        try {
            // An input the writer rejects with IllegalArgumentException yields a null bitmap,
            // while WriterException still propagates to the caller.
            bitMatrix = new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, width, height, null);
        } catch (IllegalArgumentException unused) {
            return null;
        }

        int colorBlack = Color.parseColor("#000000");
        int colorWhite = Color.parseColor("#FFFFFF");
        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        int row = 0;
        if (0 < matrixHeight) {
            do {
                int y = row;
                row = row + 1;
                // Pixels are stored row-major: in a 500-wide matrix, module (3, 2) lands at index
                // 2 * 500 + 3 = 1003.
                int offset = y * matrixWidth;
                int column = 0;
                if (0 < matrixWidth) {
                    do {
                        int x = column;
                        column = column + 1;
                        pixels[offset + x] = bitMatrix.get(x, y) ? colorBlack : colorWhite;
                    } while (column < matrixWidth);
                }
            } while (row < matrixHeight);
        }

        Bitmap bmp = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, width, 0, 0, matrixWidth, matrixHeight);
        return bmp;
    }

    public final MutableLiveData<PaymentCodeState> getCodeLiveData() {
        return codeLiveData;
    }

    public final void loadPaymentCode() {
        PaymentCodeViewModel paymentCodeViewModel = this;
        // A WriterException thrown inside map reaches the error callback just like a failed
        // request.
        Observable<PaymentCodeState> map = this.service.getPaymentCode().map(
                code -> toState(paymentCodeViewModel, code));
        Disposable subscribe = RxUtils.applySchedulers(map)
                .subscribe(paymentCodeState -> onLoadSuccess(paymentCodeViewModel, paymentCodeState),
                        error -> onLoadError(paymentCodeViewModel, error));
        CompositeDisposable compositeDisposable = this.disposables;
        // Tracking the subscription lets onCleared dispose a load still running when the ViewModel
        // is discarded.
        RxUtils.addTo(subscribe, compositeDisposable);
    }

    public final void scheduleRefresh() {
        TimerTask timerTask = this.refreshTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Only states with an expiry schedule a reload; error states have none, so after a failure
        // loading resumes only on an explicit loadPaymentCode call.
        if ((codeLiveData.getValue() != null ? codeLiveData.getValue().getExpiredAt() : null) != null) {
            PaymentCodeState value = codeLiveData.getValue();
            Date expiredAt = value.getExpiredAt();
            // Reload 10 seconds before the code expires
            long diff = (expiredAt.getTime() - new Date().getTime()) - ((long) 10000);
            // A code expiring 60000 ms from now gives diff 50000; with 10 s or less left, diff is
            // zero or negative and the code is reloaded at once.
            if (diff <= 0) {
                loadPaymentCode();
                return;
            }
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    loadPaymentCode();
                }
            };
            // The task runs on the Timer's own thread, so loadPaymentCode starts from there rather
            // than from the caller's thread.
            refreshTimer.schedule(task, diff);
            this.refreshTask = task;
        }
    }

    public static final PaymentCodeState toState(PaymentCodeViewModel this$0, PaymentCode code) throws WriterException {
        // A null message marks success, though the bitmap can still be null if encoding rejected
        // the code.
        return new PaymentCodeState(this$0.createQrCode(code.getCode()), code.getExpiredAt(), null);
    }

    public static final void onLoadSuccess(PaymentCodeViewModel this$0, PaymentCodeState state) {
        this$0.getCodeLiveData().setValue(state);
        this$0.scheduleRefresh();
    }

    public static final void onLoadError(PaymentCodeViewModel this$0, Throwable error) {
        // Expiry stays null, so no refresh follows this state.
        this$0.getCodeLiveData().setValue(new PaymentCodeState(null, null, "获取付款码失败，点击重试"));
    }

    public final void cancelRefresh() {
        TimerTask timerTask = this.refreshTask;
        // Only the pending task is cancelled; the Timer stays usable, so a later scheduleRefresh
        // can schedule again.
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public static final class PaymentCodeState {
        public final Bitmap bitmap;
        public final Date expiredAt;
        public final String message;

        public PaymentCodeState(Bitmap bitmap, Date expiredAt, String message) {
            this.bitmap = bitmap;
            this.expiredAt = expiredAt;
            this.message = message;
        }

        public final Bitmap getBitmap() {
            return bitmap;
        }

        public final Date getExpiredAt() {
            return expiredAt;
        }

        public final String getMessage() {
            return message;
        }
    }

    @Override
    public void onCleared() {
        TimerTask timerTask = this.refreshTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        // A cancelled Timer ends its thread and rejects further schedules, so this must come last
        // in the ViewModel's life.
        this.refreshTimer.cancel();
        this.disposables.dispose();
    }
}
