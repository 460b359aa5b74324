/*
 * Hosts CollectionFragment under the layout's toolbar, which becomes the action bar with an up
 * arrow and a fixed title. The fragment is added to contentFrame only when none is already there.
 */
package cn.dalrivex.shuntongbus.module.user.collect;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;

import collection.CollectionFragment;

import app.res.ResourceIds;

public final class CollectionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it for the up arrow and the title.
        setSupportActionBar(findViewById(ResourceIds.toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle("我的收藏");

        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null){
            CollectionFragment fragment = CollectionFragment.Companion.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame,fragment)
                    .commit();
        }
    }
}
