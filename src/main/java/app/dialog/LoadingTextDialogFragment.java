/*
 * Shows a loading dialog with one line of text that can be replaced while it is visible.
 * Companion.newInstance, or the static newInstance wrapper, stores the first text under "name",
 * and onViewCreated copies it into the text view. showText later posts a replacement to the view's
 * message queue. updateText then runs on the main thread and checks again that the view still
 * exists.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.dalrivex.shuntongbus.R;

import kotlin.jvm.internal.Intrinsics;

import app.res.ResourceIds;

public final class LoadingTextDialogFragment extends DialogFragment {
   /**
    * Static holder for the factory method.
    */
   public static final LoadingTextDialogFragment.Companion Companion = new LoadingTextDialogFragment.Companion((kotlin.jvm.internal.DefaultConstructorMarker)null);

   /**
    * Runs on the main thread as the posted task. It looks the view up again rather than reusing
    * the one found in showText, because the dialog's view may be gone by then.
    */
   public static final void updateText(LoadingTextDialogFragment fragment, String text) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      Intrinsics.checkNotNullParameter(text, "$text");
      View root = fragment.getView();
      Object textView;
      if (root == null) {
         textView = null;
      } else {
         textView = root.findViewById(ResourceIds.loadingText);
      }

      // The dialog may have been dismissed before the task ran; then there is no view to update.
      if (textView != null) {
         ((TextView)textView).setText(text);
      }
   }

   /**
    * The update goes through View.post, so setText runs on the main thread after work that is
    * already queued. The text view has to exist when this is called, which holds from
    * onViewCreated until the view is destroyed.
    */
   public final void showText(String text) {
      Intrinsics.checkNotNullParameter(text, "text");
      View root = this.getView();
      Object textView;
      if (root == null) {
         textView = null;
      } else {
         textView = root.findViewById(ResourceIds.loadingText);
      }

      LoadingTextDialogFragment fragment = this;
      ((TextView)textView).post(() -> updateText(fragment, text));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_loading_text, container, false);
   }

   /**
    * The first text is set only when arguments exist; without them the layout's own text stays.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      Bundle arguments = this.getArguments();
      View root;
      if (arguments != null) {
         root = this.getView();
         TextView textView;
         if (root == null) {
            textView = null;
         } else {
            textView = (TextView)root.findViewById(ResourceIds.loadingText);
         }

         textView.setText(arguments.getString("name"));
      }

   }

   // Static form of Companion.newInstance, for Kotlin callers.
   public static LoadingTextDialogFragment newInstance(String name) {
      return Companion.newInstance(name);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Stores the text under "name", the key onViewCreated reads. Arguments are kept when the
       * dialog is recreated.
       */
      public final LoadingTextDialogFragment newInstance(String name) {
         Intrinsics.checkNotNullParameter(name, "name");
         Bundle arguments = new Bundle();
         arguments.putString("name", name);
         LoadingTextDialogFragment dialog = new LoadingTextDialogFragment();
         dialog.setArguments(arguments);
         return dialog;
      }
   }
}
