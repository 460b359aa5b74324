/*
 * Two paid tickets for today, at 10:00 and 14:00, are shown in the order list and taken through
 * check-in and refund. The scan helper taps a row's check button, takes the QRScannerActivity
 * intent started for a result and returns a plate as the scan result. The refund helper picks a
 * reason in the reason dialog and then confirms in ConfirmDialog. Answers come from the backend
 * off the main thread, so each step polls a toast or a row's text.
 */
package transport.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.press;
import static support.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.common.QRScannerActivity;
import cn.dalrivex.shuntongbus.module.transport.TransportOrderActivity;

import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The express-line orders: check-in by scanning the bus's code (only the line's own bus), and
 * refund with a reason after confirming (not once checked in); the money goes back to the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportOrderFragmentTest {

    /**
     * Robolectric does not run the scanner; receiveResult delivers the plate to the activity as if
     * the scanner had returned it.
     */
    private static void scan(Activity activity, RecyclerView list, String row, String plate) {
        Screen.row(list, row).findViewById(R.id.checkButton).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRScannerActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, plate));
    }

    /**
     * reason is the NumberPicker value set before confirming; the test uses 0 and 1.
     */
    private static void refund(TransportOrderActivity activity, RecyclerView list, String row, int reason) {
        Screen.row(list, row).findViewById(R.id.cancelButton).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectRefundReasonDialog");
        ((NumberPicker) dialog.requireView().findViewById(R.id.reasonLoopView)).setValue(reason);
        dialog.requireView().findViewById(R.id.confirmBtn).performClick();
        idle();
        // press clicks the confirm button of the dialog tagged ConfirmDialog and idles the looper.
        press(activity, "ConfirmDialog", R.id.confirmButton);
    }

    @Test
    public void ordersAreCheckedInByScanAndRefundedWithAReason() {
        BackendServer server = loggedIn("13800000001");
        // Each paid ticket takes 25.0 from the 5000.0 seed balance.
        Screen.paidTicket("10:00");
        Screen.paidTicket("14:00");
        TransportOrderActivity activity = Robolectric.buildActivity(TransportOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        String first = "乘车时间：" + Screen.today() + " 10:00";

        scan(activity, list, first, "粤B00000");
        // A plate that is not this line's bus is refused, and the row stays unchecked.
        waitUntil(() -> "车牌号与所购班次不符".equals(ShadowToast.getTextOfLatestToast()));
        // This plate is accepted for the ticket, so the row turns to 已检票.
        scan(activity, list, first, "粤A30001");
        waitUntil(() -> Screen.find(Screen.row(list, first), "已检票") != null);

        refund(activity, list, first, 0);
        // A checked-in ticket cannot be refunded, and the backend's reason is shown in the toast.
        waitUntil(() -> "订单不能退款：已检票".equals(ShadowToast.getTextOfLatestToast()));
        refund(activity, list, "乘车时间：" + Screen.today() + " 14:00", 1);
        // The 14:00 ticket was never checked in, so its refund goes through and the row turns to
        // 已退款.
        waitUntil(() -> Screen.find(Screen.row(list, "乘车时间：" + Screen.today() + " 14:00"), "已退款") != null);
        assertEquals("退款成功，25.0 元已退回钱包", ShadowToast.getTextOfLatestToast());
        // 5000.0 − 2 × 25.0 + 25.0 = 4975.0, because both tickets were paid and only the second
        // was refunded.
        assertEquals(4975.0, ((Number) server.user("13800000001").get("TotalAmount")).doubleValue(), 0.001);
    }
}
