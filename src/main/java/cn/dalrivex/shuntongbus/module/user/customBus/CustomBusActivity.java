/*
 * Hosts CustomBusFragment in contentFrame under the layout's toolbar, which is set as the action
 * bar with the up arrow shown.
 */
package cn.dalrivex.shuntongbus.module.user.customBus;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;

import custombus.CustomBusFragment;

public final class CustomBusActivity extends BaseActivity {
    /**
     * Public, and assigned in onCreate; it is null until then.
     */
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_bus);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A restored fragment is kept; a new one is created only on first start.
        if(getSupportFragmentManager().findFragmentById(R.id.contentFrame)==null){
            CustomBusFragment fragment = CustomBusFragment.Companion.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame,fragment)
                    .commit();
        }
    }
}
