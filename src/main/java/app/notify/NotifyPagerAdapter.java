package app.notify;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.lostfound.LostItemListFragment;

import ui.base.BaseFragment;

/**
 * The two tabs of the notices screen: notices, then lost and found. Titles are the pages' own.
 */
public final class NotifyPagerAdapter extends FragmentStatePagerAdapter {

    public NotifyPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        return i == 0 ? NotifyListFragment.Companion.newInstance() : LostItemListFragment.Companion.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return ((BaseFragment) getItem(i)).getTitle();
    }
}
