/*
 * Chooses a chartered bus. onCreate reads a seat count, times and an end coordinate from the
 * intent and places a list fragment in the container. showBusDetail swaps in a detail fragment on
 * the back stack. onBackPressed pops details before leaving the activity.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;

import java.util.Objects;

import app.selectbus.BusInfoListViewModel;
import app.selectbus.SelectBusDetailFragment;
import app.selectbus.SelectBusListFragment;

/**
 * Hosts the bus list and its bus detail screens in one container.
 */
public final class SelectBusActivity extends BaseActivity {
   /**
    * Obtained with this activity as owner, so the same instance survives configuration changes.
    */
   public BusInfoListViewModel viewModel;

   public final void showBusDetail(int busId) {
      // Replaces whatever fragment is currently in the container.
      SelectBusDetailFragment fragment = SelectBusDetailFragment.Companion.newInstance(busId);
      // Each detail goes on the back stack so back returns to the list; the last two
      // animations play when it is popped.
      this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.container, fragment).addToBackStack(null).commit();
   }

   @Override
   public void onBackPressed() {
      // Example: list then one detail gives a count of 1, so back pops to the list; with a count
      // of 0 the activity closes.
      if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
         this.getSupportFragmentManager().popBackStack();
      } else {
         super.onBackPressed();
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_select_bus);
      this.viewModel = (new ViewModelProvider(this)).get(BusInfoListViewModel.class);
      // A missing count extra defaults to 0, so the screen closes at once without showing any
      // list.
      int count = this.getIntent().getIntExtra("count", 0);
      if (count == 0) {
         this.finish();
      } else if (this.getSupportFragmentManager().findFragmentById(R.id.container) == null) {
         String startTime = this.getIntent().getStringExtra("startTime");
         // The three string extras are required, and a missing one throws here.
         Objects.requireNonNull(startTime);
         String endTime = this.getIntent().getStringExtra("endTime");
         Objects.requireNonNull(endTime);
         String endLngLat = this.getIntent().getStringExtra("endLngLat");
         Objects.requireNonNull(endLngLat);
         SelectBusListFragment fragment = SelectBusListFragment.Companion.newInstance(count, startTime, endTime, endLngLat);
         // No back stack entry, so back from the list leaves the activity.
         this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
      }

   }
}
