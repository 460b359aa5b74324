/*
 * Shows a chartered order list and can swap in one order's detail. onCreate sets up the toolbar,
 * calls the inherited checkLoginState and adds CharteredListFragment on first start. showDetail
 * replaces it with OrderDetailFragment on the back stack, so back returns to the list.
 */
package cn.dalrivex.shuntongbus.module.user.myChartered;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import ui.base.BaseActivity;

import chartered.CharteredListFragment;
import app.order.OrderDetailFragment;

import cn.dalrivex.shuntongbus.R;

import app.res.ResourceIds;

public final class MyCharteredActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chartered);
        setSupportActionBar(findViewById(ResourceIds.toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
        checkLoginState();
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            CharteredListFragment fragment = CharteredListFragment.Companion.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, fragment)
                    .commit();
        }
    }

    /**
     * The four animations cover entering and exiting going forward and again when the entry is
     * popped; the "chartered_detail" name lets the entry be found or popped by name.
     */
    public final void showDetail(int orderId) {
        OrderDetailFragment fragment = OrderDetailFragment.Companion.newInstance(orderId);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.contentFrame, fragment)
                .addToBackStack("chartered_detail")
                .commit();
    }
}
