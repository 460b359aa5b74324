/*
 * Drives the wallet screen for a newly logged-in user who has no wallet yet, through the password
 * form that fills the content frame in place of the wallet view. The helpers build the activity
 * and fill the form, and the test reads back the toast each submit shows. It checks that a blank
 * password and a mismatched pair are rejected, and captures the OkHttp log to see the creation
 * request go out with no password in its request line. It then waits for the wallet view with a
 * zero balance and an empty back stack.
 */
package wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.widget.EditText;
import android.widget.TextView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.module.user.wallet.WalletActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening the wallet from the form the wallet shows a user without one.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenWalletFragmentTest {

    private static WalletActivity openForm() {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Setup alone does not put the form in place, so this polls until the fragment in the
        // content frame is the opening form.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof OpenWalletFragment);
        return activity;
    }

    private static String submit(WalletActivity activity, String password, String again) {
        ((EditText) activity.findViewById(ResourceIds.passwordInput)).setText(password);
        ((EditText) activity.findViewById(ResourceIds.confirmPasswordInput)).setText(again);
        activity.findViewById(ResourceIds.submitButton).performClick();
        // This may return a toast left over from an earlier submit if this click shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordTwiceOpensWallet() {
        loggedIn("13800000002");
        WalletActivity leaving = openForm();
        // Back on the form finishes the activity, so the form is not stacked above another screen.
        leaving.onBackPressed();
        assertTrue(leaving.isFinishing());

        WalletActivity activity = openForm();
        // A password of only a space is rejected as if nothing were entered.
        assertEquals("请输入支付密码", submit(activity, " ", "123456"));
        assertEquals("两次输入密码不一致", submit(activity, "123456", "654321"));
        // The request lines the app's HTTP log shows: the password is not in the URL.
        List<String> requests = new CopyOnWriteArrayList<>();
        Handler log = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only POST request lines are kept, and the list is copy-on-write because the
                // client may log from its own thread while the test reads the list.
                if (record.getMessage().startsWith("--> POST")) requests.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached only around the valid submit and removed once the success toast
        // shows, so only that submit's requests are checked.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(log);
        submit(activity, "123456", "123456");
        waitUntil(() -> ShadowToast.showedToast("钱包开通成功"));
        Logger.getLogger(OkHttpClient.class.getName()).removeHandler(log);
        assertTrue(requests.toString(), requests.toString().contains("/api/WalletApi/CreateWallet"));
        assertFalse(requests.toString(), requests.toString().contains("123456"));
        // back on the wallet, which reloads the (new, empty) balance
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof WalletFragment
                && "0.0".contentEquals(((TextView) activity.findViewById(ResourceIds.realMoneyText)).getText()));
        // The form is swapped out rather than left beneath the wallet on the back stack.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
