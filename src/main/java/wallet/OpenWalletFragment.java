/*
 * Lets the user open a wallet by entering a payment password twice. onCreateView inflates the form
 * and onViewCreated wires the submit button. Each click reads both fields, checks that they are
 * filled and equal, then sends them to WalletService.createWallet through a newly built Retrofit
 * client. The server's message is toasted whether or not the call succeeded, and only a successful
 * answer pops the fragment back stack. Failures and network errors leave the form in place so the
 * user can try again.
 */
package wallet;

import api.ApiClient;
import api.ApiConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.core.JsonUtil;
import app.res.ResourceIds;

import cn.dalrivex.shuntongbus.R;
import cn.dalrivex.shuntongbus.net.WalletService;

import kotlin.text.StringsKt;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ui.base.BaseFragment;

import util.RxUtils;
import util.ToastUtils;

public final class OpenWalletFragment extends BaseFragment {
   /**
    * Finishes the host activity when one is attached and returns true in every case, including
    * when the fragment is detached and nothing was finished.
    */
   @Override
   public boolean onBackPressed() {
      FragmentActivity activity = this.getActivity();
      if (activity != null) {
         activity.finish();
      }

      return true;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_open_wallet, container, false);
   }

   // Checks both password inputs and asks the server to open the wallet.
   private static final void onSubmitClick(OpenWalletFragment fragment, View it) {
      View root = fragment.getView();
      // Appending the field's Editable to a StringBuilder copies the text as it stands at click
      // time into a plain String.
      StringBuilder builder = (new StringBuilder()).append(((EditText)(root == null ? null : root.findViewById(ResourceIds.passwordInput))).getText());
      String password = builder.toString();
      root = fragment.getView();
      builder = (new StringBuilder()).append(((EditText)(root == null ? null : root.findViewById(ResourceIds.confirmPasswordInput))).getText());
      String confirmPassword = builder.toString();
      // isBlank treats empty and whitespace-only text as missing, so "   " in either field gives
      // the please-enter-payment-password toast and sends no request.
      if (!StringsKt.isBlank(password) && !StringsKt.isBlank(confirmPassword)) {
         // The comparison is exact, so "123456" against "123456 " counts as a mismatch: the toast
         // says the two entries differ and the method returns before any network call.
         if (!password.equals(confirmPassword)) {
            Context context = fragment.getContext();
            if (context != null) {
               ToastUtils.showToast(context, "两次输入密码不一致", 0, 2, null);
            }

            return;
         }

         // Retrofit asks converter factories in the order they were added, so Gson handles request
         // and response bodies and the date factory only sees conversions Gson's factory declines.
         // A fresh client is built on every valid submit.
         Retrofit retrofit = (new Retrofit.Builder()).baseUrl(ApiConfig.INSTANCE.getEpBaseUrl()).client(ApiClient.INSTANCE.createHttpClient()).addConverterFactory(GsonConverterFactory.create(JsonUtil.INSTANCE.getGson())).addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
         WalletService service = retrofit.create(WalletService.class);
         // Both entries are sent to the server, not just one.
         RxUtils.applySchedulers(service.createWallet(password, confirmPassword)).subscribe(response -> {
            // The context check skips the toast when the fragment was detached before the answer
            // arrived.
            Context context = fragment.getContext();
            if (context != null) {
               ToastUtils.showToast(context, response.getMsg(), 0, 2, null);
            }

            // Only a successful answer leaves the form, by popping the top back-stack entry. A
            // failure keeps the user here, with the server's message already shown.
            if (response.getSuccess()) {
               FragmentActivity activity = fragment.getActivity();
               if (activity != null) {
                  FragmentManager fragmentManager = activity.getSupportFragmentManager();
                  if (fragmentManager != null) {
                     fragmentManager.popBackStack();
                  }
               }
            }
         }, throwable -> {
            Context context = fragment.getContext();
            if (context != null) {
               ToastUtils.showToast(context, throwable.getMessage(), 0, 2, null);
            }
         });
      } else {
         Context context = fragment.getContext();
         if (context != null) {
            ToastUtils.showToast(context, "请输入支付密码", 0, 2, null);
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // The title is set on each resume, so it comes back when the user returns here from another
      // page.
      this.setTitle("开通钱包");
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // getView is already set while onViewCreated runs. Each click passes this fragment to the
      // static handler.
      View root = this.getView();
      ((AppCompatButton)(root == null ? null : root.findViewById(ResourceIds.submitButton))).setOnClickListener(clicked -> onSubmitClick(this, clicked));
   }
}
