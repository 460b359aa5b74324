/*
 * Logs in through the real login screen against the test backend. It then checks that the socket
 * opened for that phone number delivers a broadcast notice and a payment result to a SocketManager
 * listener. Each step waits on a visible effect, either backend state or a received message,
 * before going on.
 */
package api;

import static support.TestSupport.waitUntil;

import android.widget.CheckBox;
import android.widget.EditText;

import app.core.AppSettings;
import app.res.ResourceIds;
import backend.BackendServer;

import cn.dalrivex.shuntongbus.model.NotifySocketResponse;
import cn.dalrivex.shuntongbus.module.login.LoginActivity;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;
import okhttp3.Response;

import support.TestSupport;

/**
 * The notify socket the app keeps open is authenticated by logging in; its listeners get the
 * notices everyone gets (type 100) and this user's payment results (type 101).
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    @Test
    public void loginAuthenticatesTheSocketAndListenersGetNoticesAndPayments() throws Exception {
        BackendServer server = TestSupport.backend();
        AppSettings.INSTANCE.setToken("");
        // CopyOnWriteArrayList lets waitUntil read the list even if the listener adds to it from
        // another thread.
        List<NotifySocketResponse> received = new CopyOnWriteArrayList<>();
        SocketManager.SocketListenerCallback listener = received::add;
        SocketManager.INSTANCE.addListener(listener);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(ResourceIds.phoneEdit)).setText("13800000001");
            login.findViewById(ResourceIds.verifyButton).performClick();
            // The backend records the code it issued for the number, and the test types that code
            // in next.
            waitUntil(() -> server.lastVerifyCode("13800000001") != null);
            ((EditText) login.findViewById(ResourceIds.codeEdit)).setText(server.lastVerifyCode("13800000001"));
            ((CheckBox) login.findViewById(ResourceIds.agreeCheckBox)).setChecked(true);
            login.findViewById(ResourceIds.loginButton).performClick();
            // Exactly one socket for this number shows that login opened it once and the backend
            // tied it to the user.
            waitUntil(() -> server.notifySocketsOf("13800000001") == 1);

            server.publishNotice("停运通知", "<p>今晚停运</p>");
            // A type 100 message carrying the notice title confirms the broadcast arrived.
            waitUntil(() -> received.stream().anyMatch(r -> r.getType() == 100 && r.getData().contains("停运通知")));

            // a payment code, as the payment screen fetches it, for a bus terminal to take a fare with
            Request request = new Request.Builder().url(ApiConfig.INSTANCE.getHttpBaseUrl() + "/api/Consume/PaymentCode").build();
            try (Response response = ApiClient.INSTANCE.createHttpClient().newCall(request).execute()) {
                // The JSON body is read as a Map, and its Code field is paid with an amount of
                // 2.0; the type 101 message awaited next follows from this.
                server.payByCode((String) new Gson().fromJson(response.body().string(), Map.class).get("Code"), 2.0);
            }
            waitUntil(() -> received.stream().anyMatch(r -> r.getType() == 101));
        } finally {
            // Removing the listener from the singleton keeps messages from later tests out of this
            // list.
            SocketManager.INSTANCE.removeListener(listener);
        }
    }
}
