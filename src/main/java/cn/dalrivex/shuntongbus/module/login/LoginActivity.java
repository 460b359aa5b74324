/*
 * Runs phone-number login with an SMS verification code. The verify button checks the number, asks
 * the server for a code and starts a 60-second countdown once the server accepts. The login button
 * checks the inputs and the agreement box, then sends the phone and code and shows a shared lazily
 * built loading dialog while the call runs. A successful login saves the returned token, sends
 * socket auth and closes the screen. Both network subscriptions are kept in fields so that onPause
 * can dispose them.
 */
package cn.dalrivex.shuntongbus.module.login;

import api.ApiClient;
import api.ApiConfig;
import api.SocketManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.core.AppSettings;
import app.core.JsonUtil;
import app.core.VerifyCodeTimer;

import app.dialog.LoadingTextDialogFragment;

import app.res.ResourceIds;

import util.RxUtils;
import util.ToastUtils;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.model.CommonResponse;
import cn.dalrivex.shuntongbus.model.LoginResponse;
import cn.dalrivex.shuntongbus.module.setting.HtmlActivity;
import cn.dalrivex.shuntongbus.net.LoginService;

import ui.base.BaseActivity;

import kotlin.Lazy;
import kotlin.LazyKt;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class LoginActivity extends BaseActivity {

   /**
    * Created on the first getLoadingDialog call by LoginLoadingDialogFactory; every later show and
    * dismiss uses that same fragment instance.
    */
   public final Lazy<LoadingTextDialogFragment> loadingDialog$delegate =
       LazyKt.lazy(LoginLoadingDialogFactory.INSTANCE);

   /**
    * Subscription of the latest send-code request, disposed in onPause; null until the verify
    * button has passed its phone check once.
    */
   public Disposable verifyDisposable;


   /**
    * Subscription of the latest login request, disposed in onPause; null until a login passes both
    * input checks.
    */
   public Disposable loginDisposable;

   /**
    * Opens HtmlActivity with a fixed title and the bundled legal and privacy HTML file name as
    * extras.
    */
   public static final void onPrivacyPolicyClick(LoginActivity loginActivity, View it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      Intent intent = new Intent(loginActivity, HtmlActivity.class);
      intent.putExtra("title", "法律条款与隐私政策");
      intent.putExtra("filename", "legal_privacy_policy.html");
      loginActivity.startActivity(intent);
   }

   public static final void onLoginClick(LoginActivity loginActivity, View it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      // Both the phone and the code must be non-empty; nothing else about their format is checked
      // here.
      if (TextUtils.isEmpty(((EditText) loginActivity.findViewById(ResourceIds.phoneEdit)).getText())
          || TextUtils.isEmpty(((EditText) loginActivity.findViewById(ResourceIds.codeEdit)).getText())) {
         showToast$default(loginActivity, "手机号和验证码不能为空", 0, 2, null);
         return;
      }
      // The agreement checkbox is checked only after the fields, so empty fields get their own
      // message first.
      if (!((CheckBox) loginActivity.findViewById(ResourceIds.agreeCheckBox)).isChecked()) {
         showToast$default(loginActivity, "请先阅读并同意条款！", 0, 2, null);
         return;
      }
      // A fresh Retrofit client and LoginService are built on each click, with the shared Gson and
      // date converters and RxJava2 call adapters.
      LoginService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
          .client(ApiClient.INSTANCE.createHttpClient())
          .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
          .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(
              RxJava2CallAdapterFactory.create()).build().create(LoginService.class);
      Intrinsics.checkNotNullExpressionValue(service, "Builder()\n              \u2026   .create(T::class.java)");
      // doOnSubscribe shows the loading dialog and doFinally dismisses it after success, error or
      // disposal. So a dispose from onPause also takes the dialog down.
      loginActivity.loginDisposable = RxUtils.applySchedulers(service.login(
              ((EditText) loginActivity.findViewById(ResourceIds.phoneEdit)).getText().toString(),
              ((EditText) loginActivity.findViewById(ResourceIds.codeEdit)).getText().toString()))
          .doOnSubscribe(b_ -> onLoginSubscribed(loginActivity, b_))
          .doFinally(() -> onLoginFinished(loginActivity))
          .subscribe(response -> onLoginResponse(loginActivity, response),
              throwable -> onLoginError(
                  loginActivity, throwable));
   }

   public static final void onLoginResponse(LoginActivity loginActivity, LoginResponse it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      // On success the token is stored before sendAuth runs and before the activity finishes. On
      // failure only the server message is shown and the screen stays open.
      if (it.getSuccess()) {
         AppSettings.INSTANCE.setToken(it.getToken());
         ToastUtils.showToast(loginActivity, "登录成功", 0, 2, null);
         SocketManager.INSTANCE.sendAuth();
         loginActivity.finish();
         return;
      }
      ToastUtils.showToast(loginActivity, it.getMessage(), 0, 2, null);
   }

   /**
    * Transport or parse failures show the throwable's message as a toast.
    */
   public static final void onLoginError(LoginActivity loginActivity, Throwable it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      ToastUtils.showToast(loginActivity, it.getMessage(), 0, 2, null);
   }

   public static final void onLoginSubscribed(LoginActivity loginActivity, Disposable it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      loginActivity.showLoading();
   }

   public static final void onLoginFinished(LoginActivity loginActivity) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      loginActivity.dismissLoading();
   }

   /**
    * Sends a verification code to the typed phone number after checking its length, and ties the
    * countdown to the server's answer.
    */
   public static final void onVerifyClick(LoginActivity loginActivity, View it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      // Only the length is checked: the number must be exactly 11 characters, and any other length
      // stops here with a toast.
      if (((EditText) loginActivity.findViewById(ResourceIds.phoneEdit)).getText().length() != 11) {
         showToast$default(loginActivity, "您输入的手机号不合法", 0, 2, null);
         return;
      }
      AppCompatButton appCompatButton = (AppCompatButton) loginActivity.findViewById(ResourceIds.verifyButton);
      Intrinsics.checkNotNullExpressionValue(appCompatButton, "verify_btn");
      // The countdown runs 60000 ms with 1000 ms ticks, so 60 ticks. It is only built here and is
      // started in onVerifyResponse if the server accepts.
      VerifyCodeTimer countDownUtils = new VerifyCodeTimer(appCompatButton, 60000L, 1000L);
      LoginService service = new Retrofit.Builder().baseUrl(ApiConfig.INSTANCE.getHttpBaseUrl())
          .client(ApiClient.INSTANCE.createHttpClient())
          .addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson()))
          .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(
              RxJava2CallAdapterFactory.create()).build().create(LoginService.class);
      Intrinsics.checkNotNullExpressionValue(service, "Builder()\n              \u2026   .create(T::class.java)");
      // The button is disabled when the request is subscribed and re-enabled in doFinally. Because
      // these hooks sit before applySchedulers, their changes are posted to the view.
      io.reactivex.Observable<CommonResponse> observable =
          service.sendVerifyCode(((EditText) loginActivity.findViewById(ResourceIds.phoneEdit)).getText()
              .toString()).doOnSubscribe(b_ -> onVerifySubscribed(loginActivity, b_)).doFinally(
              () -> onVerifyFinished(
                  loginActivity));
      Intrinsics.checkNotNullExpressionValue(observable, "RetrofitManager\n        \u2026_btn.isEnabled = true } }");
      loginActivity.verifyDisposable = RxUtils.applySchedulers(observable)
          .subscribe(response -> onVerifyResponse(loginActivity, countDownUtils, response),
              throwable -> onVerifyError(loginActivity, throwable));
   }

   /**
    * Uses post so that setEnabled runs on the button's UI thread, whatever thread the subscribe
    * hook fires on.
    */
   public static final void onVerifySubscribed(LoginActivity loginActivity, Disposable it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      ((AppCompatButton) loginActivity.findViewById(ResourceIds.verifyButton)).post(() -> disableVerifyButton(loginActivity));
   }

   public static final void disableVerifyButton(LoginActivity loginActivity) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      ((AppCompatButton) loginActivity.findViewById(ResourceIds.verifyButton)).setEnabled(false);
   }

   /**
    * Runs on success, error and disposal alike, so the button never stays disabled after the
    * request ends.
    */
   public static final void onVerifyFinished(LoginActivity loginActivity) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      ((AppCompatButton) loginActivity.findViewById(ResourceIds.verifyButton)).post(() -> enableVerifyButton(loginActivity));
   }

   public static final void enableVerifyButton(LoginActivity loginActivity) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      ((AppCompatButton) loginActivity.findViewById(ResourceIds.verifyButton)).setEnabled(true);
   }

   /**
    * The server message is shown whether or not the request succeeded, but the countdown starts
    * only when success is reported.
    */
   public static final void onVerifyResponse(LoginActivity loginActivity, VerifyCodeTimer verifyCodeTimer,
                                             CommonResponse it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      Intrinsics.checkNotNullParameter(verifyCodeTimer, "$countDownUtils");
      showToast$default(loginActivity, it.getMessage(), 0, 2, null);
      if (it.getSuccess()) {
         verifyCodeTimer.start();
      }
   }

   public static final void onVerifyError(LoginActivity loginActivity, Throwable it) {
      Intrinsics.checkNotNullParameter(loginActivity, "this$0");
      showToast$default(loginActivity, it.getMessage(), 0, 2, null);
   }


   /**
    * The first call creates the dialog through the lazy delegate.
    */
   public final LoadingTextDialogFragment getLoadingDialog() {
      return loadingDialog$delegate.getValue();
   }

   public final void dismissLoading() {
      getLoadingDialog().dismiss();
   }

   public final void showLoading() {
      // Shows the dialog under the tag "Loading" through the activity's fragment manager.
      getLoadingDialog().show(getSupportFragmentManager(), "Loading");
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before the three click listeners are looked up by id.
      setContentView(R.layout.activity_login);
      ((TextView) findViewById(ResourceIds.privacyText)).setOnClickListener(it -> onPrivacyPolicyClick(this, it));
      ((AppCompatButton) findViewById(ResourceIds.verifyButton)).setOnClickListener(it -> onVerifyClick(this, it));
      ((AppCompatButton) findViewById(ResourceIds.loginButton)).setOnClickListener(it -> onLoginClick(this, it));
   }

   @Override
   public void onPause() {
      super.onPause();
      // Disposing here also runs each chain's doFinally, so the loading dialog is dismissed and
      // the verify button is re-enabled when the screen pauses mid-request.
      Disposable disposable = verifyDisposable;
      if (disposable != null) {
         disposable.dispose();
      }
      disposable = loginDisposable;
      if (disposable != null) {
         disposable.dispose();
      }
   }
}
