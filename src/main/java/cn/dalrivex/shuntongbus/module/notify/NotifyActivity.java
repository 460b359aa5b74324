/*
 * Hosts a tabbed ViewPager of notification pages and pushes detail screens over it. Detail
 * fragments go into contentFrame with slide animations and are put on the back stack, so Back
 * returns to the list. showTitleHideTabs and showTabs switch the toolbar between a plain title and
 * the tab strip.
 */
package cn.dalrivex.shuntongbus.module.notify;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.res.ResourceIds;

import app.lostfound.LostItemDetailFragment;

import app.notify.NotifyDetailFragment;
import app.notify.NotifyPagerAdapter;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.LostItem;
import cn.dalrivex.shuntongbus.model.NotifyInfo;

import com.google.android.material.tabs.TabLayout;

import ui.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class NotifyActivity extends BaseActivity {

   /**
    * Sets the toolbar title and hides the tabs. INVISIBLE rather than GONE keeps the tab strip's
    * space in the layout.
    */
   public final void showTitleHideTabs(String title) {
      Intrinsics.checkNotNullParameter(title, "title");
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle(title);
      }
      ((TabLayout) findViewById(ResourceIds.tabLayout)).setVisibility(View.INVISIBLE);
   }

   /**
    * Clears the title so that only the tabs identify the page, then shows the tab strip again.
    */
   public final void showTabs() {
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle("");
      }
      ((TabLayout) findViewById(ResourceIds.tabLayout)).setVisibility(View.VISIBLE);
   }

   /**
    * Uses add, so the current content stays under the detail fragment. The four animations cover
    * entering and exiting forward and again on Back. The transaction is named "notify_detail".
    */
   public final void showNotifyDetail(NotifyInfo notifyInfo) {
      Intrinsics.checkNotNullParameter(notifyInfo, "info");
      NotifyDetailFragment newInstance = NotifyDetailFragment.Companion.newInstance(
          notifyInfo);
      getSupportFragmentManager().beginTransaction().setCustomAnimations(
          R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
          R.anim.exit_to_right).add(R.id.contentFrame, newInstance).addToBackStack(
          "notify_detail").commit();
   }

   /**
    * Unlike showNotifyDetail, this uses replace, so the current fragment in contentFrame is
    * removed and comes back when the "detail" entry is popped.
    */
   public final void showLostItemDetail(LostItem lostItem) {
      Intrinsics.checkNotNullParameter(lostItem, "item");
      LostItemDetailFragment newInstance = LostItemDetailFragment.Companion.newInstance(
          lostItem);
      getSupportFragmentManager().beginTransaction().setCustomAnimations(
          R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
          R.anim.exit_to_right).replace(R.id.contentFrame, newInstance).addToBackStack(
          "detail").commit();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_notify);
      // The toolbar must be installed first, or getSupportActionBar returns null and the title and
      // up-arrow setup are skipped.
      setSupportActionBar((Toolbar) findViewById(ResourceIds.toolbar));
      if (getSupportActionBar() != null) {
         ActionBar supportActionBar = getSupportActionBar();
         Intrinsics.checkNotNull(supportActionBar);
         supportActionBar.setTitle("");
         supportActionBar = getSupportActionBar();
         Intrinsics.checkNotNull(supportActionBar);
         supportActionBar.setDisplayHomeAsUpEnabled(true);
      }
      ((ViewPager) findViewById(ResourceIds.viewPager)).setOffscreenPageLimit(3);
      ViewPager viewPager = (ViewPager) findViewById(ResourceIds.viewPager);
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
      // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED; pages
      // off screen stay STARTED. The adapter is set before the tabs are linked, so the tabs are
      // built from its pages.
      viewPager.setAdapter(new NotifyPagerAdapter(supportFragmentManager,
          FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
      ((TabLayout) findViewById(ResourceIds.tabLayout)).setupWithViewPager(
          (ViewPager) findViewById(ResourceIds.viewPager));
   }
}
