/*
 * Builds the about screen, which shows the installed version name and build number and wires five
 * entries to actions. The version text comes from the package manager. The update button hands
 * three callbacks to UpdateChecker. The privacy, agreement, license and intro entries each open
 * HtmlActivity with a title extra plus either a filename or a url extra, and HtmlActivity turns
 * that extra into the page it loads.
 */
package cn.dalrivex.shuntongbus.module.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.PackageInfoCompat;

import app.res.ResourceIds;

import app.core.UpdateChecker;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.PublishInfo;

import ui.base.BaseActivity;

import app.dialog.UpdateDialog;

import util.ToastUtils;

import kotlin.Unit;

import java.util.Arrays;

public final class AboutActivity extends BaseActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_about);
      // The toolbar must be installed as the support action bar before getSupportActionBar can
      // return it, and each later use is null-checked because that call may return null.
      this.setSupportActionBar((Toolbar)this.findViewById(ResourceIds.toolbar));
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle("关于");
      }

      PackageManager packageManager = this.getPackageManager();
      String packageName = this.getPackageName();

      try {
         // Flags 0 asks for no extra package details. If the lookup throws, the catch only logs,
         // both text views keep their layout text, and the click listeners below are still
         // attached.
         PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
         TextView textView = (TextView)this.findViewById(ResourceIds.versionText);
         // Arrays.copyOf only builds the one-element varargs array, so a versionName of "2.1.0"
         // yields "版本 V2.1.0".
         String text = String.format("版本 V%s", Arrays.copyOf(new Object[]{packageInfo.versionName}, 1));
         textView.setText(text);
         textView = (TextView)this.findViewById(ResourceIds.buildText);
         // getLongVersionCode returns a long built from versionCode (and versionCodeMajor on newer
         // Android), so a versionCode of 37 gives "build 37".
         text = String.format("build %s", Arrays.copyOf(new Object[]{PackageInfoCompat.getLongVersionCode(packageInfo)}, 1));
         textView.setText(text);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      ((AppCompatButton)this.findViewById(ResourceIds.checkUpdateButton)).setOnClickListener(view -> onCheckUpdateClick(this, view));
      ((RelativeLayout)this.findViewById(ResourceIds.privacyPolicyItem)).setOnClickListener(view -> onPrivacyPolicyClick(this, view));
      ((RelativeLayout)this.findViewById(ResourceIds.userAgreementItem)).setOnClickListener(view -> onUserAgreementClick(this, view));
      ((RelativeLayout)this.findViewById(ResourceIds.licenseItem)).setOnClickListener(view -> onLicenseClick(this, view));
      ((RelativeLayout)this.findViewById(ResourceIds.appIntroItem)).setOnClickListener(view -> onAppIntroClick(this, view));
   }

   /**
    * Static handler that takes the activity explicitly, which is why the lambdas in onCreate pass
    * this. The first callback receives release info and shows an UpdateDialog with the activity's
    * fragment manager under the tag "111". The second shows a fixed toast, and the third toasts
    * the message string it receives. Each returns Unit.INSTANCE because they are Kotlin function
    * types.
    */
   public static final void onCheckUpdateClick(AboutActivity activity, View it) {
      // Shows the update dialog for a newer release, otherwise a toast with the result
      new UpdateChecker().checkForUpdate(activity, info -> {
         UpdateDialog.Companion.newInstance(info).show(activity.getSupportFragmentManager(), "111");
         return Unit.INSTANCE;
      }, () -> {
         ToastUtils.showToast(activity, "已是最新版本", Toast.LENGTH_SHORT);
         return Unit.INSTANCE;
      }, message -> {
         ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
         return Unit.INSTANCE;
      });
   }

   /**
    * Passes a filename extra, which HtmlActivity appends to its fixed base address, while the
    * title extra becomes its toolbar title. The user agreement and license handlers below follow
    * the same pattern.
    */
   public static final void onPrivacyPolicyClick(AboutActivity activity, View it) {
      Intent intent = new Intent(activity, HtmlActivity.class);
      intent.putExtra("filename", "legal_privacy_policy.html");
      intent.putExtra("title", "隐私政策");
      activity.startActivity(intent);
   }

   public static final void onUserAgreementClick(AboutActivity activity, View it) {
      Intent intent = new Intent(activity, HtmlActivity.class);
      intent.putExtra("filename", "user_service_agreement.html");
      intent.putExtra("title", "用户协议");
      activity.startActivity(intent);
   }

   public static final void onLicenseClick(AboutActivity activity, View it) {
      Intent intent = new Intent(activity, HtmlActivity.class);
      intent.putExtra("filename", "license.html");
      intent.putExtra("title", "开源许可");
      activity.startActivity(intent);
   }

   /**
    * Unlike the other three pages, this passes a full url extra, which HtmlActivity loads as given
    * with zoom enabled instead of building an address from a filename.
    */
   public static final void onAppIntroClick(AboutActivity activity, View it) {
      Intent intent = new Intent(activity, HtmlActivity.class);
      intent.putExtra("url", "https://static.bus.example/Content/static/user_guide.html");
      intent.putExtra("title", "APP介绍 ");
      activity.startActivity(intent);
   }
}
