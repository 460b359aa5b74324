/*
 * Hosts a TransportOrderFragment, created with no arguments, in contentFrame after calling
 * checkLoginState from BaseActivity.
 */
package cn.dalrivex.shuntongbus.module.transport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.dalrivex.shuntongbus.R;

import ui.base.BaseActivity;

import transport.ui.TransportOrderFragment;

public final class TransportOrderActivity extends BaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_transport_order);
      // Called before the fragment transaction, so it runs on every creation, including recreation
      // where the fragment is restored.
      this.checkLoginState();
      if (this.getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
         Fragment fragment = new TransportOrderFragment();
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
      }
   }
}
