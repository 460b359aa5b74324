/*
 * Confirmation screen opened after a chartered order is created. onCreate inflates the layout,
 * makes the toolbar the action bar with a fixed title and an up arrow, and wires the back button
 * to onBackClick. The back button does not start any screen of its own; it defers to the
 * activity's standard back handling.
 */
package cn.dalrivex.shuntongbus.module.chartered;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import ui.base.BaseActivity;

import cn.dalrivex.shuntongbus.R;

import app.res.ResourceIds;

public final class CharteredSuccessActivity extends BaseActivity {
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_chartered_success);
      Toolbar toolbar = (Toolbar)this.findViewById(ResourceIds.toolbar);
      this.setSupportActionBar(toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle("提交成功");
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      ((AppCompatButton)this.findViewById(ResourceIds.backButton)).setOnClickListener(view -> onBackClick(this, view));
   }

   /**
    * Static target of the back button's listener; it runs the same path as the system back key.
    */
   public static final void onBackClick(CharteredSuccessActivity activity, View view) {
      activity.onBackPressed();
   }
}
