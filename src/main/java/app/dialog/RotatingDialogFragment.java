/*
 * Shows a dialog whose image spins while the dialog is in the foreground. onResume builds and
 * starts a new repeating rotation each time, and onPause clears it. The animation therefore runs
 * only between those two callbacks and does not pile up across resumes.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import cn.dalrivex.shuntongbus.R;

import kotlin.jvm.internal.Intrinsics;

import app.res.ResourceIds;

public final class RotatingDialogFragment extends DialogFragment {
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_change_direction, container, false);
   }

   /**
    * Clearing here stops the endless animation while the fragment is paused; onResume starts a new
    * one.
    */
   @Override
   public void onPause() {
      super.onPause();
      View root = this.getView();
      Object image;
      if (root == null) {
         image = null;
      } else {
         image = root.findViewById(ResourceIds.directionImage);
      }

      ((ImageView)image).clearAnimation();
   }

   /**
    * A new RotateAnimation is built on every resume rather than kept in a field.
    */
   @Override
   public void onResume() {
      super.onResume();
      // Half turn around the view's centre, repeated until paused.
      RotateAnimation animation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      // One half turn every 700 ms, repeated until the animation is cleared.
      animation.setDuration(700L);
      animation.setRepeatCount(Animation.INFINITE);
      View root = this.getView();
      Object image;
      if (root == null) {
         image = null;
      } else {
         image = root.findViewById(ResourceIds.directionImage);
      }

      ((ImageView)image).startAnimation(animation);
   }
}
