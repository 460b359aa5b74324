/*
 * Keeps one app-wide notify WebSocket and passes its messages to registered callbacks. A watchdog
 * timer, started once, checks every 5000 ms and opens a connection when no socket is recorded and
 * the manager is not paused. The listener records the socket on open and sends auth, then clears
 * it on close or failure so that a later tick reconnects. The listener list, paused flag, socket
 * and timer are static and shared by all callers.
 */
package api;

import android.util.Log;

import app.core.AppSettings;
import app.core.JsonUtil;

import cn.dalrivex.shuntongbus.model.NotifySocketRequest;
import cn.dalrivex.shuntongbus.model.NotifySocketResponse;

import com.google.gson.Gson;

import kotlin.concurrent.TimersKt;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class SocketManager {

    public static final SocketManager INSTANCE = new SocketManager();

    public static final ArrayList<SocketListenerCallback> listeners = new ArrayList();
    public static boolean paused = false;
    public static Timer watchdogTimer = null;
    public static WebSocket socket = null;

    public final ArrayList<SocketListenerCallback> getListeners() {
        return listeners;
    }

    public static final boolean isPaused() {
        return paused;
    }

    public final WebSocket getSocket() {
        return socket;
    }

    public static final void setSocket(WebSocket webSocket) {
        socket = webSocket;
    }

    /**
     * A second call returns at once because the timer is already set. The first run has zero
     * delay, so a connection attempt starts right away on a non-daemon thread named SettingUp.
     */
    public final void startWatchdog() {
        if (watchdogTimer != null)
            return;
        Timer timer = TimersKt.timer("SettingUp", false);
        timer.scheduleAtFixedRate(new ReconnectTask(), 0L, 5000L);
        watchdogTimer = timer;
    }

    public final void sendAuth() {
        AppSettings appSettings = AppSettings.INSTANCE;
        boolean hasToken = !appSettings.getToken().isEmpty();
        // Auth is sent only when token is non-empty and a socket is recorded. Otherwise nothing
        // is sent and nothing is queued.
        if (hasToken && socket != null) {
            socket.send(JsonUtil.INSTANCE.toJson(new NotifySocketRequest(0, appSettings.getToken())));
        }
    }

    /**
     * When no socket is recorded, nothing is sent.
     */
    public final void sendHeartbeat() {
        if (socket != null) {
            // The heartbeat is request type 1 with an empty payload. Auth is type 0 carrying
            // token.
            socket.send(JsonUtil.INSTANCE.toJson(new NotifySocketRequest(1, "")));
        }
    }

    /**
     * The new WebSocket is not stored here. The socket field is set only when onOpen fires, so the
     * watchdog keeps seeing null until then.
     */
    public final void openConnection() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(ApiConfig.INSTANCE.getNotifyUrl())
                .build();

        client.newWebSocket(request, new SocketMessageListener());
    }

    public final void removeListener(SocketListenerCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Duplicates are allowed, so a callback added twice is notified twice per message, and remove
     * takes out only one of those entries.
     */
    public final void addListener(SocketListenerCallback listener) {
        listeners.add(listener);
    }

    // Reopens the notify socket every few seconds while it is down and not paused
    public final class ReconnectTask extends TimerTask {
        public ReconnectTask() {
        }

        @Override
        public void run() {
            SocketManager socketManager = SocketManager.INSTANCE;
            WebSocket current = socketManager.getSocket();
            // The log line reads "websocket:null" while down, otherwise it shows the socket's hash
            // code. Its tag is "TimerTask".
            String message = "websocket:" + (current == null ? null : Integer.valueOf(current.hashCode()));
            Log.d(TimerTask.class.getSimpleName(), message);
            if (socketManager.getSocket() != null || SocketManager.isPaused())
                return;
            socketManager.openConnection();
        }
    }

    public final class SocketMessageListener extends WebSocketListener {
        public SocketMessageListener() {
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            // The socket must be recorded before sendAuth, because sendAuth sends nothing while
            // the socket field is null.
            SocketManager.setSocket(webSocket);
            sendAuth();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            // A message of exactly "hb" is dropped and never reaches the callbacks.
            if ("hb".equals(text))
                return;

            for (SocketListenerCallback listener : listeners) {
                // The text is parsed again for each callback, so each one gets its own object, and
                // with no callbacks nothing is parsed.
                listener.onNotify(new Gson().fromJson(text, NotifySocketResponse.class));
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            // Clearing the socket lets the next watchdog tick, at most 5000 ms later, reopen the
            // connection unless paused.
            SocketManager.setSocket(null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            SocketManager.setSocket(null);
        }
    }

    public static interface SocketListenerCallback {
        void onNotify(NotifySocketResponse response);

    }
}
