/*
 * Drives PaymentActivity under Robolectric against a BackendServer: each test logs a phone in,
 * opens the screen through open() and uses waitUntil for the asynchronous code loads. What the
 * screen shows is compared with what the server issued, read from the view model's code LiveData
 * and from server.lastPaymentCode. The screen field is set by open() and paused by leave() after
 * each test, so every test must call open(). Payment results only arrive after the global
 * SocketManager is signed in for the phone, so the socket test authenticates before it opens the
 * screen.
 */
package cn.dalrivex.shuntongbus.module.user.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.call;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import api.SocketManager;

import app.core.JsonUtil;
import app.core.UserSession;
import app.payment.PaymentCodeViewModel.PaymentCodeState;
import app.res.ResourceIds;

import backend.BackendServer;

import cn.dalrivex.shuntongbus.model.UserInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The payment code screen shows the cached balance and the backend's code as a QR image, renewed
 * 10 s before it expires; a failed load is retried by tapping the label.
 * A fare taken by that code reaches the screen on the notify socket and opens the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    /**
     * The phone whose wallet the backend reports with a balance of 5000.0, as the first and third
     * tests assert.
     */
    private static final String PHONE = "13800000001";
    /**
     * Controller of the screen from the latest open(); leave() pauses it, so it must be set by
     * then.
     */
    private ActivityController<PaymentActivity> screen;

    /** Leaves the screen, as its user does; it stops listening on the shared notify socket. */
    @After
    public void leave() {
        screen.pause();
    }

    /**
     * setup() runs create, start and resume, so the first code load has started by the time the
     * activity is returned.
     */
    private PaymentActivity open() {
        screen = Robolectric.buildActivity(PaymentActivity.class).setup();
        return screen.get();
    }

    /**
     * Fetches the user from /api/User, parses the JSON into UserInfo and saves it in UserSession;
     * the balance shown on the screen comes from this cached user, so it must run before open().
     */
    private static BackendServer loggedInWithCachedUser() throws Exception {
        BackendServer server = loggedIn(PHONE);
        UserSession.INSTANCE.saveUser(JsonUtil.INSTANCE.fromJson(call(server, "GET", "/api/User"), UserInfo.class));
        return server;
    }

    /**
     * Reads a label's current text by view id.
     */
    private static String text(PaymentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A loaded code makes the QR image VISIBLE; a failed load leaves it INVISIBLE, as
     * failedLoadRetriedByTap asserts.
     */
    private static boolean codeShown(PaymentActivity activity) {
        return activity.findViewById(ResourceIds.qrImg).getVisibility() == View.VISIBLE;
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride w) into one int array, which ZXing turns
     * into a luminance source for the QR reader.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // the image is the code alone: read as such, not searched for (about one search in 300 fails)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    @Test
    public void codeShownAndRenewedBeforeExpiry() throws Exception {
        BackendServer server = loggedInWithCachedUser();
        PaymentActivity activity = open();
        // The balance label is "¥ " followed by the double, so 5000 shows as "¥ 5000.0".
        assertEquals("¥ 5000.0", text(activity, ResourceIds.walletNum));
        // The window is set to full brightness while the code is on screen; pausing resets it to
        // -1, the platform's "no override" value.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);
        waitUntil(() -> codeShown(activity));
        PaymentCodeState state = activity.mViewModel.getCodeLiveData().getValue();
        String first = server.lastPaymentCode(PHONE);
        // The code image is 500 px wide, and it must decode to exactly the last code the server
        // issued for the phone.
        assertEquals(500, state.getBitmap().getWidth());
        assertEquals(first, decode(state.getBitmap()));
        // the next load is due 10 s before the code expires
        assertEquals(state.getExpiredAt().getTime() - 10_000, activity.mViewModel.refreshTask.scheduledExecutionTime(), 1000);

        // Pausing before the state is replaced keeps the refresh from happening while the screen
        // is off; the resume below has to trigger it.
        screen.pause();
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);
        // back on screen with less than 10 s left: a new code at once
        activity.mViewModel.getCodeLiveData().setValue(new PaymentCodeState(state.getBitmap(), new Date(System.currentTimeMillis() + 5_000), null));
        screen.resume();
        // Two waits: first for the server to issue a new code, then for the LiveData to hold a
        // state expiring more than 30 s ahead, so the hand-made 5-s state has been replaced.
        waitUntil(() -> !first.equals(server.lastPaymentCode(PHONE)));
        waitUntil(() -> activity.mViewModel.getCodeLiveData().getValue().getExpiredAt().getTime() > System.currentTimeMillis() + 30_000);
        assertEquals(server.lastPaymentCode(PHONE), decode(activity.mViewModel.getCodeLiveData().getValue().getBitmap()));
    }

    @Test
    public void failedLoadRetriedByTap() throws Exception {
        // This phone has no wallet yet, so the first code request fails and the label asks for a
        // retry.
        BackendServer server = loggedIn("13800000002");
        PaymentActivity activity = open();
        waitUntil(() -> "获取付款码失败，点击重试".equals(text(activity, ResourceIds.stateLabel)));
        assertEquals(View.INVISIBLE, activity.findViewById(ResourceIds.qrImg).getVisibility());

        // Creating the wallet, with both password fields equal, lets the next request succeed.
        call(server, "POST", "/api/WalletApi/CreateWallet?firstPwd=123456&secondPwd=123456");
        activity.findViewById(ResourceIds.stateLabel).performClick();
        // A success both shows the image and clears the label, so both are awaited together.
        waitUntil(() -> codeShown(activity) && text(activity, ResourceIds.stateLabel).isEmpty());
        String code = server.lastPaymentCode("13800000002");
        // a tap while a code is shown asks for none
        activity.findViewById(ResourceIds.stateLabel).performClick();
        // 300 ms gives any request started by the tap time to reach the server; an unchanged last
        // code shows none was made.
        Thread.sleep(300);
        assertEquals(code, server.lastPaymentCode("13800000002"));
    }

    @Test
    public void paymentResultFromNotifySocket() throws Exception {
        BackendServer server = loggedInWithCachedUser();
        // App keeps the notify socket open; the login (made here without LoginActivity) signs it in
        waitUntil(() -> SocketManager.INSTANCE.getSocket() != null);
        SocketManager.INSTANCE.sendAuth();
        // Waiting until the server counts a signed-in notify socket for the phone ensures the
        // payment push below reaches this client.
        waitUntil(() -> server.notifySocketsOf(PHONE) > 0);
        PaymentActivity activity = open();
        waitUntil(() -> codeShown(activity));
        String code = server.lastPaymentCode(PHONE);

        // Charges 2 to the shown code; the server pushes the result and the screen starts
        // PaymentSuccessActivity.
        server.payByCode(code, 2);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The balance drops from 5000 to 4998, both on the label and in the cached user.
        waitUntil(() -> "¥ 4998.0".equals(text(activity, ResourceIds.walletNum)));
        assertEquals(4998.0, UserSession.INSTANCE.getUser().getTotalAmount(), 0);
        // The captured intent is run by hand: the result page shows the amount as "¥ 2.0" and the
        // order type, and okay finishes it.
        PaymentSuccessActivity paid = Robolectric.buildActivity(PaymentSuccessActivity.class, success).setup().get();
        assertEquals("¥ 2.0", ((TextView) paid.findViewById(ResourceIds.totalAmount)).getText().toString());
        assertEquals("公交乘车", ((TextView) paid.findViewById(ResourceIds.orderType)).getText().toString());
        paid.findViewById(ResourceIds.okay).performClick();
        assertTrue(paid.isFinishing());

        // the same code again: refused
        server.payByCode(code, 2);
        // The refusal also arrives on the socket and starts PaymentFailActivity, whose reason
        // label says the code was already used.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent fail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentFailActivity.class.getName(), fail.getComponent().getClassName());
        PaymentFailActivity refused = Robolectric.buildActivity(PaymentFailActivity.class, fail).setup().get();
        assertEquals("付款码已使用", ((TextView) refused.findViewById(ResourceIds.failReason)).getText().toString());
    }
}
