/*
 * Shows the privacy policy page in a WebView with agree and decline buttons, and reports the
 * answer to the hosting activity. Each button calls notifyPrivacyResult with true or false and
 * then dismisses. notifyPrivacyResult forwards the answer only when the host is MainActivity; in
 * any other host the answer goes nowhere.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.dalrivex.shuntongbus.MainActivity;
import cn.dalrivex.shuntongbus.R;

import kotlin.jvm.internal.Intrinsics;

import app.res.ResourceIds;

public final class PrivacyPolicyDialogFragment extends DialogFragment {
   /**
    * Agree path: reports true before dismissing, while getActivity() still returns the host.
    */
   public static final void onConfirmClick(PrivacyPolicyDialogFragment fragment, View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.notifyPrivacyResult(true);
      fragment.dismiss();
   }

   /**
    * Decline path: reports false, then dismisses.
    */
   public static final void onCancelClick(PrivacyPolicyDialogFragment fragment, View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.notifyPrivacyResult(false);
      fragment.dismiss();
   }

   /**
    * The instanceof check also covers a null activity, which getActivity() returns once the
    * fragment is detached.
    */
   public final void notifyPrivacyResult(boolean agree) {
      FragmentActivity activity = this.getActivity();
      MainActivity host = activity instanceof MainActivity ? (MainActivity) activity : null;
      if (host != null) {
         host.onPrivacyResult(agree);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      return inflater.inflate(R.layout.dialog_privacy_comfirm, container, false);
   }

   /**
    * The page load starts before the buttons are wired, and the buttons work whether or not the
    * page finishes loading.
    */
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      View root = this.getView();
      WebView webView;
      if (root == null) {
         webView = null;
      } else {
         webView = (WebView)root.findViewById(ResourceIds.webView);
      }

      // Loads a remote page, so what the user sees needs network access and depends on what the
      // server returns.
      webView.loadUrl("https://policy.example/Content/static/legal_privacy_policy.html");
      root = this.getView();
      AppCompatButton confirmButton;
      if (root == null) {
         confirmButton = null;
      } else {
         confirmButton = (AppCompatButton)root.findViewById(ResourceIds.confirmButton);
      }

      PrivacyPolicyDialogFragment fragment = this;
      confirmButton.setOnClickListener(clicked -> onConfirmClick(fragment, clicked));
      root = this.getView();
      AppCompatButton cancelButton;
      if (root == null) {
         cancelButton = null;
      } else {
         cancelButton = (AppCompatButton)root.findViewById(ResourceIds.cancelButton);
      }

      cancelButton.setOnClickListener(clicked -> onCancelClick(fragment, clicked));
   }
}
