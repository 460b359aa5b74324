/*
 * Hosts TravelDetailFragment for one route, built from the intent's routeId extra, which is 0 when
 * absent.
 */
package cn.dalrivex.shuntongbus.module.travel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.dalrivex.shuntongbus.R;

import app.travel.TravelDetailFragment;

public final class TravelDetailActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        // This check skips creation after recreation, when the fragment manager has already
        // restored the fragment into contentFrame.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
            TravelDetailFragment fragment = TravelDetailFragment.Companion.newInstance(getIntent().getIntExtra("routeId", 0));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, fragment)
                    .commit();
        }
    }
}
