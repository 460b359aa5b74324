/*
 * Checks that a ticket is not paid without the right password: a blank password is refused on the
 * screen, and a wrong one is refused by the backend. In both cases the dialog stays open, no
 * PAY_RESULT reaches the host and the wallet keeps its balance. The unpaid order is made through
 * the backend's own service first. The dialog is then shown in a bare activity that listens for
 * its result.
 */
package transport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying a ticket: no request without a password; a refused payment keeps the dialog and the money. */
@RunWith(RobolectricTestRunner.class)
public class PayTicketDialogTest {

    @Test
    public void blankAndWrongPasswordsDoNotPay() {
        BackendServer server = loggedIn("13800000001");
        // false leaves the order for today's 10:00 departure unpaid, so the dialog has an order to
        // pay.
        int orderId = Screen.ticket("10:00", false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> paid = new ArrayList<>();
        // Collects every PAY_RESULT the dialog posts; the list must still be empty after both
        // refusals.
        activity.getSupportFragmentManager().setFragmentResultListener("PAY_RESULT", activity, (key, result) -> paid.add(key));
        PayTicketDialog dialog = PayTicketDialog.factory.newInstance(orderId);
        dialog.show(activity.getSupportFragmentManager(), "BuyTicketDialog");
        idle();

        ((EditText) dialog.requireView().findViewById(R.id.passwordInput)).setText("  ");
        // Two spaces count as blank; the toast appears after a plain idle(), with no wait for a
        // background answer.
        dialog.requireView().findViewById(R.id.payConfirmButton).performClick();
        idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.requireView().findViewById(R.id.passwordInput)).setText("654321");
        dialog.requireView().findViewById(R.id.payConfirmButton).performClick();
        // A wrong password is refused by the backend, whose answer arrives off the main thread, so
        // the looper is polled until the refusal toast shows.
        waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());
        assertTrue(paid.isEmpty());
        // 5000.0 is the seed balance of 13800000001; the refused attempt took nothing from it.
        assertEquals(5000.0, ((Number) server.user("13800000001").get("TotalAmount")).doubleValue(), 0.001);
    }
}
