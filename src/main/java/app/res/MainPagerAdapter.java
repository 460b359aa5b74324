/*
 * Supplies a view pager with three pages, bus routes, chartered buses and transport, or none while
 * the privacy setting is shown. Each page and its title come from a new fragment built for that
 * index.
 */
package app.res;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.core.AppSettings;

import app.selectbus.CharteredFragment;

import route.BusRouteFragment;

import transport.ui.TransportFragment;

import ui.base.BaseFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }

    public MainPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
        // Runs after the superclass constructor and throws if the fragment manager is null.
        Intrinsics.checkNotNullParameter(fragmentManager, "fm");
    }

    @Override
    public int getCount() {
        // A count of zero leaves the pager with no pages.
        return AppSettings.INSTANCE.getShowPrivacy() ? 0 : 3;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return BusRouteFragment.Companion.newInstance();
        }
        if (i == 1) {
            return CharteredFragment.Companion.newInstance();
        }
        // Index 2 gives the transport page, and any other index falls back to the bus route page.
        return i != 2 ? BusRouteFragment.Companion.newInstance() : TransportFragment.Companion.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Builds a throwaway fragment only to read its title; non-BaseFragment pages get an empty
        // title.
        Fragment item = getItem(i);
        if (item instanceof BaseFragment) {
            return ((BaseFragment) item).getTitle();
        }
        return "";
    }
}
