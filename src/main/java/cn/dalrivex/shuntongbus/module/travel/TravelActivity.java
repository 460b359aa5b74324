/*
 * Hosts TravelFragment in the contentFrame container of its layout, adding it only when the
 * activity starts fresh.
 */
package cn.dalrivex.shuntongbus.module.travel;

import android.os.Bundle;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;

import app.travel.TravelFragment;

public final class TravelActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when the container is empty.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            TravelFragment fragment = new TravelFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, fragment)
                    .commit();
        }
    }
}
