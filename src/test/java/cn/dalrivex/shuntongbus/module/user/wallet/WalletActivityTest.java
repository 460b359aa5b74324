/*
 * Runs WalletActivity twice in one test, for two logged-in phones. For the phone with an open
 * wallet, the balance text reaches 5000.0 under the wallet title. For the phone without one, the
 * activity swaps an OpenWalletFragment into contentFrame, retitles the action bar and shows a
 * toast.
 */
package cn.dalrivex.shuntongbus.module.user.wallet;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.loggedIn;
import static support.TestSupport.waitUntil;

import android.widget.TextView;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wallet.OpenWalletFragment;

/**
 * The wallet shows the balance of an open wallet, and the open-wallet form when there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void balanceOrOpenWalletForm() {
        loggedIn("13800000001");
        WalletActivity open = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = open.findViewById(ResourceIds.realMoneyText);
        // contentEquals compares the characters of the CharSequence from getText, whatever its
        // type, which String.equals would not.
        waitUntil(() -> "5000.0".contentEquals(balance.getText()));
        assertEquals("我的钱包", open.getSupportActionBar().getTitle());

        loggedIn("13800000002");
        WalletActivity none = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The form only appears after the wallet query answers, so it is awaited rather than
        // checked at once.
        waitUntil(() -> none.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof OpenWalletFragment);
        assertEquals("开通钱包", none.getSupportActionBar().getTitle());
        assertEquals("钱包未开通，请先开通钱包", ShadowToast.getTextOfLatestToast());
    }
}
