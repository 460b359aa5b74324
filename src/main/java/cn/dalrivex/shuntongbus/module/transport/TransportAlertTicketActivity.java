/*
 * Hosts a TransportAlterTimeFragment in contentFrame, built from the route id, order id and
 * selected date carried by the launching intent.
 */
package cn.dalrivex.shuntongbus.module.transport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.dalrivex.shuntongbus.R;

import java.util.Objects;

import transport.ui.TransportAlterTimeFragment;

public final class TransportAlertTicketActivity extends AppCompatActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_transport_alert_ticket);
      // After recreation the fragment manager restores the existing fragment into contentFrame, so
      // a new one is created only on first launch.
      if (this.getSupportFragmentManager().findFragmentById(R.id.contentFrame) == null) {
         TransportAlterTimeFragment.Companion companion = TransportAlterTimeFragment.Companion;
         // Missing int extras default to 0.
         int routeId = this.getIntent().getIntExtra("routeId", 0);
         int orderId = this.getIntent().getIntExtra("orderId", 0);
         String selectDate = this.getIntent().getStringExtra("selectDate");
         // selectDate has no default, so launching without it throws NullPointerException here.
         Objects.requireNonNull(selectDate);
         TransportAlterTimeFragment fragment = companion.newInstance(routeId, orderId, selectDate);
         this.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
      }
   }
}
