/*
 * Hosts the ticket purchase flow in contentFrame, starting with a TransportSelectDateFragment for
 * the route id extra (0 when absent). A back press goes first to the current fragment if it is a
 * BaseFragment. Next it pops the fragment back stack, and it reaches the default handling only
 * when at most one entry remains.
 */
package cn.dalrivex.shuntongbus.module.transport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.dalrivex.shuntongbus.R;

import ui.base.BaseFragment;

import transport.ui.TransportSelectDateFragment;

public final class TransportBuyTicketActivity extends AppCompatActivity {
   @Override
   public void onBackPressed() {
      Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
      BaseFragment baseFragment;
      if (fragment instanceof BaseFragment) {
         baseFragment = (BaseFragment)fragment;
      } else {
         baseFragment = null;
      }

      // The current page may consume the back press itself
      if (baseFragment != null && baseFragment.onBackPressed()) {
         return;
      }

      // With two or more entries one is popped, so 3 becomes 2, and at 1 or 0 the default back
      // handling runs.
      if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
         this.getSupportFragmentManager().popBackStack();
      } else {
         super.onBackPressed();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_transport_buy_ticket);
      // Skipped when a restored fragment already occupies contentFrame.
      if (this.getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
         Fragment selectDate = TransportSelectDateFragment.Companion.newInstance(this.getIntent().getIntExtra("routeId", 0));
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, selectDate).commit();
      }
   }
}
