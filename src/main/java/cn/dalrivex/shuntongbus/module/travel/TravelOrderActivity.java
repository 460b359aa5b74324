/*
 * Hosts TravelOrderFragment in contentFrame, calling the inherited checkLoginState after the
 * layout is set and before the fragment is added.
 */
package cn.dalrivex.shuntongbus.module.travel;

import android.os.Bundle;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;

import app.travel.TravelOrderFragment;

public final class TravelOrderActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_order);
        checkLoginState();
        // Only an empty container gets a new fragment, so a restored one is not duplicated.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            TravelOrderFragment fragment = new TravelOrderFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, fragment)
                    .commit();
        }
    }
}
