package cn.dalrivex.shuntongbus.module.user.wallet;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;

import ui.base.BaseActivity;
import ui.base.BaseFragment;

import wallet.AddCreditFragment;
import wallet.WalletFragment;
import wallet.WalletRecordsFragment;

/**
 * The wallet: WalletFragment in contentFrame, which swaps in OpenWalletFragment while the wallet is
 * not open. Its top-up button opens 充值 and its withdraw button 明细, where a deposit is refunded.
 */
public final class WalletActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setSupportActionBar(findViewById(ResourceIds.toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
        checkLoginState();
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, WalletFragment.Factory.newInstance())
                    .commit();
        }
    }

    public final void onBackClick() {
        show(AddCreditFragment.Companion.newInstance(), "add_credit");
    }

    public final void onWithdrawClick() {
        show(WalletRecordsFragment.companion.newInstance(), "wallet_records");
    }

    private void show(Fragment fragment, String name) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.contentFrame, fragment)
                .addToBackStack(name)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The page shown may consume back itself (OpenWalletFragment closes the wallet).
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) return;
        super.onBackPressed();
    }
}
