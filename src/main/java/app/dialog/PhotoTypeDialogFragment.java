package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrivex.shuntongbus.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import d6.y_2;

import p6.l_2;

import app.res.ResourceIds;

/**
 * Bottom sheet with two photo options. The callback receives 0 for the first option and 1 for the
 * second, then the sheet closes.
 */
public final class PhotoTypeDialogFragment extends BottomSheetDialogFragment {
   public static final PhotoTypeDialogFragment.Companion companion = new PhotoTypeDialogFragment.Companion((q6.g_2)null);
   public final l_2<Integer, y_2> callback;

   /**
    * The callback must not be null. It is held for the fragment's lifetime, not stored in the
    * arguments.
    */
   public PhotoTypeDialogFragment(l_2<? super Integer, y_2> callback) {
      super();
      q6.l_2.e(callback, "callback");
      this.callback = (l_2<Integer, y_2>)callback;
   }

   public static final void onFirstOptionClick(PhotoTypeDialogFragment fragment, View view) {
      q6.l_2.e(fragment, "this$0");
      // The callback runs before dismiss, so the caller sees the choice while the sheet is still
      // showing.
      fragment.callback.invoke(0);
      fragment.dismiss();
   }

   public static final void onSecondOptionClick(PhotoTypeDialogFragment fragment, View view) {
      q6.l_2.e(fragment, "this$0");
      fragment.callback.invoke(1);
      fragment.dismiss();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      q6.l_2.e(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_choose_photo_type, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      q6.l_2.e(view, "view");
      super.onViewCreated(view, savedInstanceState);
      View root = this.getView();
      TextView firstOption;
      if (root == null) {
         firstOption = null;
      } else {
         firstOption = (TextView)root.findViewById(ResourceIds.firstPhotoOption);
      }

      PhotoTypeDialogFragment fragment = this;
      firstOption.setOnClickListener(clicked -> onFirstOptionClick(fragment, clicked));
      View secondRoot = this.getView();
      TextView secondOption;
      if (secondRoot == null) {
         secondOption = null;
      } else {
         secondOption = (TextView)secondRoot.findViewById(ResourceIds.secondPhotoOption);
      }

      secondOption.setOnClickListener(clicked -> onSecondOptionClick(fragment, clicked));
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(q6.g_2 marker) {
         this();
      }
   }
}
