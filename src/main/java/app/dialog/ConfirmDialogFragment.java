/*
 * Shows a yes/no dialog whose title and body text come from its arguments, and reports the answer
 * to result listeners on the parent fragment manager. Companion.newInstance puts the two strings
 * into the arguments bundle. onViewCreated reads them back and wires both buttons to onClick.
 * onClick builds a result bundle, publishes it under the "REFUND_CONFIRM" key and then dismisses
 * the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentKt;

import cn.dalrivex.shuntongbus.R;

import kotlin.jvm.internal.Intrinsics;

import app.res.ResourceIds;

/**
 * Yes/no dialog that reports through the fragment result key "REFUND_CONFIRM". Its title and
 * content come from the arguments set by Companion.newInstance.
 */
public final class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
   /**
    * Static holder for the factory, so Java callers can reach newInstance as
    * ConfirmDialogFragment.Companion.newInstance.
    */
   public static final ConfirmDialogFragment.Companion Companion = new ConfirmDialogFragment.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);

   /**
    * Both buttons share this handler: the confirm button gives result true and the cancel button
    * gives result false.
    */
   @Override
   public void onClick(View v) {
      Intrinsics.checkNotNullParameter(v, "v");
      Bundle result = new Bundle();
      boolean confirmed;
      // The result flag is only set for the confirm and cancel buttons.
      if (v.getId() == ResourceIds.confirmButton) {
         confirmed = true;
         result.putBoolean("result", confirmed);
      } else if (v.getId() == ResourceIds.cancelButton) {
         confirmed = false;
         result.putBoolean("result", confirmed);
      }

      // The result is published before dismiss, while the fragment is still attached. A listener
      // has to be registered under the same key on the same fragment manager to receive the
      // bundle.
      FragmentKt.setFragmentResult(this, "REFUND_CONFIRM", result);
      this.dismiss();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_confirm, container, false);
   }

   /**
    * getView() returns the view passed in here, because onCreateView has already run. The buttons
    * are wired first. The title and content are set only when arguments exist, so a dialog built
    * without newInstance keeps the layout's own text.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      View root = this.getView();
      View confirmView;
      if (root == null) {
         confirmView = null;
      } else {
         confirmView = root.findViewById(ResourceIds.confirmButton);
      }

      ((AppCompatButton)confirmView).setOnClickListener(this);
      root = this.getView();
      View cancelView;
      if (root == null) {
         cancelView = null;
      } else {
         cancelView = root.findViewById(ResourceIds.cancelButton);
      }

      ((AppCompatButton)cancelView).setOnClickListener(this);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         root = this.getView();
         View titleView;
         if (root == null) {
            titleView = null;
         } else {
            titleView = root.findViewById(ResourceIds.titleText);
         }

         ((TextView)titleView).setText(arguments.getString("title"));
         View contentRoot = this.getView();
         View contentView;
         if (contentRoot == null) {
            contentView = null;
         } else {
            contentView = contentRoot.findViewById(ResourceIds.contentText);
         }

         ((TextView)contentView).setText(arguments.getString("content"));
      }
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Both strings are checked for null and stored under "title" and "content", the keys
       * onViewCreated reads. Arguments are kept when the fragment manager recreates the dialog,
       * which fields would not be.
       */
      public final ConfirmDialogFragment newInstance(String title, String content) {
         Intrinsics.checkNotNullParameter(title, "title");
         Intrinsics.checkNotNullParameter(content, "content");
         Bundle arguments = new Bundle();
         arguments.putString("title", title);
         arguments.putString("content", content);
         ConfirmDialogFragment dialog = new ConfirmDialogFragment();
         dialog.setArguments(arguments);
         return dialog;
      }
   }
}
