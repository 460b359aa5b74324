/*
 * Stand-in for BannerViewPager (com.zhpan.bannerview, not served on Maven Central): a view, usable from
 * a layout, that shows its adapter's pages in a ViewPager2 and, while the lifecycle given to it is
 * resumed, turns to the next page every 3 seconds (after the last comes the first).
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final ViewPager2 pager;
    private BaseBannerAdapter<T> adapter;
    private boolean playing;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            if (playing) postDelayed(this, INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Pages turn by themselves only while this lifecycle is resumed. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) setPlaying(true);
            else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) setPlaying(false);
        });
        return this;
    }

    /** Puts the adapter's pages on screen. */
    public void create() {
        pager.setAdapter(adapter);
    }

    /** Shows these items from the first page on. */
    public void refreshData(List<T> data) {
        adapter.setData(data);
        pager.setCurrentItem(0, false);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        removeCallbacks(turn);
        if (playing) postDelayed(turn, INTERVAL_MS);
    }
}
