package api;

import cn.dalrivex.shuntongbus.model.SocketBusStatus;
import cn.dalrivex.shuntongbus.model.SocketInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Turns a status socket into a stream of SocketInfo. Each call to openSocket opens its own
 * connection.
 */
public final class SocketClient {

    public static final Companion Companion = new Companion(null);

    public final void openSocket(ObservableEmitter<SocketInfo> emitter, String url) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        WebSocket webSocket = client.newWebSocket(request, new SocketEmitterListener(emitter, this, url));
        // Disposing the stream closes the socket at once, also while no frame arrives.
        emitter.setCancellable(() -> webSocket.close(1000, null));
    }

    public final Observable<SocketInfo> observeSocket(String url) {
        return Observable.create((emitter) -> {
            openSocket(emitter, url);
        });
    }

    public final class SocketEmitterListener extends WebSocketListener {
        private final ObservableEmitter<SocketInfo> emitter;
        private final SocketClient client;
        private final String url;

        public SocketEmitterListener(ObservableEmitter<SocketInfo> emitter, SocketClient client, String url) {
            this.emitter = emitter;
            this.client = client;
            this.url = url;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            System.out.println("WebSocket ---- onOpen");
            // Once the subscriber is gone the socket is closed with code 1000 and nothing more is
            // emitted or reopened.
            if (emitter.isDisposed()) {
                webSocket.close(1000, null);
                return;
            }

            // onOpen emits the socket with a null status, before any message arrives.
            emitter.onNext(new SocketInfo(webSocket, null));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            String message = "WebSocket ---- onMessage: " + text;
            System.out.println(message);
            if (emitter.isDisposed()) {
                webSocket.close(1000, null);
                return;
            }

            // Every text frame is parsed as SocketBusStatus, with no heartbeat filtering.
            SocketBusStatus status = new Gson().fromJson(text, SocketBusStatus.class);
            emitter.onNext(new SocketInfo(webSocket, status));
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            System.out.println("WebSocket ---- onClosed");
            if (emitter.isDisposed()) {
                webSocket.close(1000, null);
                return;
            }

            // A normal close ends the stream. Failures reconnect instead and never complete it.
            emitter.onComplete();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            System.out.println("WebSocket ---- onFailure");
            if (emitter.isDisposed()) {
                webSocket.close(1000, null);
                return;
            }

            // wait before reconnecting with the same emitter
            try {
                // Sleeps 5000 ms on OkHttp's callback thread, then reopens with the same emitter
                // and URL while the stream is still wanted, with no retry limit. If interrupted,
                // no reconnect happens and the stream gets no further events.
                Thread.sleep(5000L);
                if (!emitter.isDisposed()) {
                    client.openSocket(emitter, url);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
