/*
 * Opens the ticket purchase flow with TravelSelectDateFragment, passing it the routeId from the
 * launching intent. The back key goes first to the shown fragment, then to the fragment back
 * stack, and last to the default activity handling.
 */
package cn.dalrivex.shuntongbus.module.travel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ui.base.BaseFragment;

import cn.dalrivex.shuntongbus.R;

import app.travel.TravelSelectDateFragment;

public final class TravelBuyTicketActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_buy_ticket);
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            // When the intent carries no routeId extra, 0 is passed.
            TravelSelectDateFragment fragment =
                    TravelSelectDateFragment.FACTORY.newInstance(getIntent().getIntExtra("routeId", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, fragment)
                    .commit();
        }
    }

    /**
     * 先交给当前 Fragment 处理返回键，未处理时再回退返回栈或关闭页面。
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        BaseFragment baseFragment = current instanceof BaseFragment ? (BaseFragment) current : null;
        // A fragment that returns true from onBackPressed ends the handling here. Any other
        // fragment falls through.
        if (baseFragment != null && baseFragment.onBackPressed()) {
            return;
        }
        // The count is compared with 1, not 0, so a single remaining entry is not popped here and
        // falls to the default activity handling instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
