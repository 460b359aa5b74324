/*
 * Tops up the wallet of 13800000001 through Alipay, with PayTask.testCashier receiving each order
 * string and returning the result map. The test opens AddCreditFragment from WalletFragment and
 * checks the amount rules. An unpaid answer (6001) must keep the top-up screen, and a recreated
 * screen must not send the order again. After the backend confirms the deposit, a paid answer
 * (9000) must bring back WalletFragment showing 5010.0.
 */
package wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.idle;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.ResourceIds;

import backend.BackendServer;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.user.wallet.WalletActivity;

import com.alipay.sdk.app.PayTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Top-up from the wallet's 充值 button: the amount checks, the deposit order handed to Alipay,
 * which leaves the screen unpaid; a paid answer returns to the wallet with the new balance.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCreditFragmentTest {

    @After
    public void noCashier() {
        // testCashier is static, so it is cleared after each test to keep a later PayTask from
        // calling this test's lambda.
        PayTask.testCashier = null;
    }

    /**
     * The wallet screens swap their pages in contentFrame; this returns the page shown now.
     */
    private static Fragment shown(WalletActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /**
     * Returns the latest toast, which is from an earlier step if this submit showed none.
     */
    private static String submit(WalletActivity activity, String amount) {
        ((EditText) activity.findViewById(ResourceIds.inputCreditEdit)).setText(amount);
        activity.findViewById(ResourceIds.submitButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void topUpThroughAlipay() throws InterruptedException {
        BackendServer server = loggedIn("13800000001");
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity activity = controller.get();
        // The balance loads from the backend off the main thread; 5000.0 is the seed balance.
        waitUntil(() -> "5000.0".contentEquals(((TextView) activity.findViewById(ResourceIds.realMoneyText)).getText()));
        // On this screen the view with id backButton opens the top-up page.
        activity.findViewById(ResourceIds.backButton).performClick();
        waitUntil(() -> shown(activity) instanceof AddCreditFragment);
        assertEquals("充值", activity.getSupportActionBar().getTitle());

        // An empty amount is refused first; 12.346 passes the amount check but is refused because
        // no payment method is chosen yet.
        assertEquals("请输入充值金额", submit(activity, ""));
        assertEquals("请选择支付方式", submit(activity, "12.346"));
        // roundTo 12.346 to 2 places gives 12.35, the total the order below must carry.
        assertEquals(12.35, AddCreditFragment.Companion.roundTo(12.346, 2), 0);

        // unpaid (the user leaves the cashier): no message, the top-up screen stays
        List<String> orders = new CopyOnWriteArrayList<>();
        // The order list is read on the test thread while the cashier may be called from another
        // thread, hence the CopyOnWriteArrayList.
        PayTask.testCashier = order -> {
            orders.add(order);
            return Map.of("resultStatus", "6001");
        };
        activity.findViewById(ResourceIds.alipayLayout).performClick();
        submit(activity, "12.346");
        waitUntil(() -> orders.size() == 1);
        // The order handed to the cashier carries the rounded amount, not the typed 12.346.
        assertTrue(orders.get(0).contains("total_amount=12.35"));
        Thread.sleep(300); // the unpaid answer reaches the screen
        idle();
        assertTrue(shown(activity) instanceof AddCreditFragment);
        assertFalse(ShadowToast.showedToast("支付成功"));

        // a recreated screen does not start the same payment again
        WalletActivity recreated = controller.recreate().get();
        // Waits again so that a repeated payment would have time to reach the cashier; the order
        // count must still be 1.
        Thread.sleep(300);
        idle();
        assertTrue(shown(recreated) instanceof AddCreditFragment);
        assertEquals(1, orders.size());

        // paid: the provider confirms the deposit, the app returns to the wallet
        PayTask.testCashier = order -> {
            // The regex keeps the text after out_trade_no= up to the next &, so
            // "a=1&out_trade_no=X7&b=2" gives "X7"; the backend marks that deposit paid before the
            // success answer returns.
            server.confirmDeposit(order.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
            return Map.of("resultStatus", "9000");
        };
        // The recreated activity is used because the first one was destroyed by recreate().
        recreated.findViewById(ResourceIds.alipayLayout).performClick();
        submit(recreated, "10");
        // 5000.0 + 10 = 5010.0 once the app is back on the wallet and has reloaded the balance.
        waitUntil(() -> ShadowToast.showedToast("支付成功") && shown(recreated) instanceof WalletFragment
                && "5010.0".contentEquals(((TextView) recreated.findViewById(ResourceIds.realMoneyText)).getText()));
    }
}
