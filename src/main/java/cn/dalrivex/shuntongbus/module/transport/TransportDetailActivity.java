/*
 * Hosts a TransportDetailFragment in contentFrame for the route id from the launching intent,
 * defaulting to 0 when the extra is missing.
 */
package cn.dalrivex.shuntongbus.module.transport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.dalrivex.shuntongbus.R;

import transport.ui.TransportDetailFragment;

public final class TransportDetailActivity extends AppCompatActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_transport_detail);
      // The null check keeps the fragment restored after recreation instead of adding a second
      // one.
      if (this.getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
         Fragment fragment = TransportDetailFragment.Companion.newInstance(this.getIntent().getIntExtra("routeId", 0));
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
      }
   }
}
