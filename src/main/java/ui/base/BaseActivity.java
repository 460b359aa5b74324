/*
 * Gives activities shared behavior. Each registers as the API client's unauthorized listener while
 * it lives, can send the user to login when no session exists, shows toasts, and treats the
 * toolbar home item as back. The listener is set in onCreate and cleared in onDestroy only if it
 * still points at this activity, so the most recently created activity receives unauthorized
 * events.
 */
package ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;

import cn.dalrivex.shuntongbus.module.login.LoginActivity;

import app.core.AppSettings;
import app.core.UserSession;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint({"Registered"})
public class BaseActivity extends AppCompatActivity implements ApiClient.UnauthorizedListener {
   // Default-argument entry point: bit 2 of the mask selects the default duration (0, a short toast).
   public static void showToast$default(BaseActivity activity, String message, int duration, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showToast");
      }
      activity.showToast(message, (mask & 2) != 0 ? 0 : duration);
   }

   // Only clears the stored token by setting it to an empty string; it does not open the login
   // screen itself.
   @Override
   public void onUnauthorized(String token) {
      AppSettings.INSTANCE.setToken("");
   }

   // Starts LoginActivity and finishes this one when nobody is logged in. finish() does not end
   // the calling method, so code after this call still runs.
   public final void checkLoginState() {
      if (!UserSession.INSTANCE.isLoggedIn()) {
         this.startActivity(new Intent(this, LoginActivity.class));
         this.finish();
      }

   }

   // duration takes Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
   public final void showToast(String message, int duration) {
      Toast.makeText(this, message, duration).show();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ApiClient.INSTANCE.setUnauthorizedListener(this);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // An activity started before this one finished may already be the listener.
      if (ApiClient.INSTANCE.getUnauthorizedListener() == this) {
         ApiClient.INSTANCE.setUnauthorizedListener(null);
      }
   }

   // android.R.id.home is the action bar's up button. It is handled as back and reported as
   // consumed; other items go to the default handling.
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
