/*
 * Offers two photo options in a bottom sheet and reports the choice as 0 or 1 through a callback
 * passed to the constructor. onViewCreated attaches a click handler to each option, and each
 * handler calls the callback with its index and then dismisses the sheet. A sheet built through
 * the no-argument constructor has no callback and dismisses itself in onCreate.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrivex.shuntongbus.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import app.res.ResourceIds;

public final class PhotoTypeDialogFragment extends BottomSheetDialogFragment {
   /**
    * Static holder, with no factory in it.
    */
   public static final PhotoTypeDialogFragment.Companion Companion = new PhotoTypeDialogFragment.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);
   /**
    * Set once per instance; it is non-null only when the sheet is built with the callback
    * constructor.
    */
   public final Function1<Integer, Unit> callback;

   /**
    * The callback receives 0 for the first option and 1 for the second.
    */
   public PhotoTypeDialogFragment(Function1<? super Integer, Unit> callback) {
      super();
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "callback");
      this.callback = (Function1<Integer, Unit>)callback;
   }

   /**
    * Used by the fragment manager when it recreates the sheet. The caller's callback is gone then,
    * so the recreated sheet closes in onCreate and the user picks again.
    */
   public PhotoTypeDialogFragment() {
      super();
      this.callback = null;
   }

   /**
    * Closing here, before any view exists, keeps a sheet that cannot report a choice from ever
    * showing its options.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (this.callback == null) {
         this.dismiss();
      }
   }

   /**
    * Reports index 0 while the sheet is still attached, then dismisses it.
    */
   public static final void onFirstOptionClick(PhotoTypeDialogFragment fragment, View view) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.callback.invoke(0);
      fragment.dismiss();
   }

   /**
    * Reports index 1 for the second option, then dismisses.
    */
   public static final void onSecondOptionClick(PhotoTypeDialogFragment fragment, View view) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.callback.invoke(1);
      fragment.dismiss();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_choose_photo_type, container, false);
   }

   /**
    * Both click lambdas capture this fragment so the static handlers can reach the callback and
    * dismiss. getView() is the same view as the parameter at this point.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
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

   /**
    * Instances come only from the two constructors, since no factory is defined here.
    */
   public static final class Companion {
      public Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }
   }
}
