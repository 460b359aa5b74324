/*
 * Replacement backend (stubs/server), test scope only: the app's HTTP API and its two WebSockets
 * on one OkHttp MockWebServer at 127.0.0.1 (the paths of httpBaseUrl, epBaseUrl, wsUrl and
 * notifyUrl do not collide). Started by backend.Main (by hand) or startForTests() (Robolectric
 * tests, same JVM), which also holds the few hooks tests use to read and change its state.
 */
package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendServer {
    /** Interval of the bus-status frames. */
    public static volatile long busTickMillis = 1000;
    private static BackendServer forTests;

    final MockWebServer web = new MockWebServer();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-buses");
        t.setDaemon(true);
        return t;
    });
    /** Open notify sockets and the user each authenticated as (0 before the auth frame). */
    private final Map<WebSocket, Integer> notifySockets = new ConcurrentHashMap<>();
    final String base;
    /** Guards state and api: one request or hook at a time. */
    final Object lock = new Object();
    State state;
    Api api;

    private BackendServer(int port) throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return BackendServer.this.dispatch(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), port);
        base = "http://127.0.0.1:" + web.getPort();
        state = new State(base);
        api = new Api(state, this);
    }

    /** Starts a server on a port (0: any free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /**
     * The server of this class loader, started on a free port on the first call. Sets the system
     * properties shuntongbus.httpBaseUrl, .epBaseUrl, .wsUrl and .notifyUrl to it: call this before
     * the app first touches api.ApiConfig, which reads them once.
     */
    public static synchronized BackendServer startForTests() {
        if (forTests == null) {
            try {
                forTests = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            busTickMillis = 200;
            System.setProperty("shuntongbus.httpBaseUrl", forTests.httpBaseUrl());
            System.setProperty("shuntongbus.epBaseUrl", forTests.httpBaseUrl());
            System.setProperty("shuntongbus.wsUrl", forTests.wsUrl());
            System.setProperty("shuntongbus.notifyUrl", forTests.notifyUrl());
        }
        return forTests;
    }

    /** Both HTTP base URLs (httpBaseUrl and epBaseUrl). */
    public String httpBaseUrl() {
        return base;
    }

    public String wsUrl() {
        return base.replace("http:", "ws:") + "/ws?token=1234567890";
    }

    public String notifyUrl() {
        return base.replace("http:", "ws:") + "/api/WebSocket/Notify";
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/ws")) return new MockResponse().withWebSocketUpgrade(new BusSim(this));
        if (path.equals("/api/WebSocket/Notify")) return new MockResponse().withWebSocketUpgrade(new NotifySocket());
        Object body;
        String json = null;
        int status = 200;
        try {
            synchronized (lock) {
                body = api.handle(api.new Req(request.getMethod(), request.getRequestUrl(), request.getHeader("Authorization"),
                        request.getHeader("Content-Type"), request.getBody().readByteArray()));
                // written while the lock holds, as the maps are the live state
                if (!(body instanceof byte[]) && !(body instanceof String)) json = State.GSON.toJson(body);
            }
        } catch (Api.Fail e) {
            status = e.status;
            json = State.GSON.toJson(State.m("code", e.status, "msg", e.getMessage()));
            body = null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            json = State.GSON.toJson(State.m("code", 500, "msg", String.valueOf(e)));
            body = null;
        }
        MockResponse response = new MockResponse().setResponseCode(status);
        if (json != null) return response.setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
        if (body instanceof String) return response.setHeader("Content-Type", "text/plain; charset=utf-8").setBody((String) body);
        String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.startsWith("/files/img/") ? "image/png" : "application/octet-stream";
        return response.setHeader("Content-Type", type).setBody(new Buffer().write((byte[]) body));
    }

    /** Sends a notify frame {"Type","Data"} to the sockets a user authenticated on (userId 0: to all). */
    void notifyUser(int userId, int type, String data) {
        String frame = State.GSON.toJson(State.m("Type", type, "Data", data));
        notifySockets.forEach((ws, user) -> {
            if (userId == 0 || user == userId) ws.send(frame);
        });
    }

    /** The notify socket: {"Type":0,"Data":token} authenticates, {"Type":1} is a heartbeat answered "hb". */
    private final class NotifySocket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            notifySockets.put(ws, 0);
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            Map<String, Object> frame;
            try {
                frame = State.GSON.fromJson(text, State.JSON_OBJECT);
            } catch (RuntimeException e) {
                return;
            }
            if (frame == null || !(frame.get("Type") instanceof Number)) return;
            if (State.i(frame, "Type") == 1) {
                ws.send("hb");
            } else if (State.i(frame, "Type") == 0) {
                synchronized (lock) {
                    Map<String, Object> user = state.userByToken(String.valueOf(frame.get("Data")));
                    notifySockets.put(ws, user == null ? 0 : State.i(user, "UserId"));
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            notifySockets.remove(ws);
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            notifySockets.remove(ws);
        }
    }

    /** How many open notify sockets sent the auth frame of a phone's user. */
    public long notifySocketsOf(String phone) {
        Map<String, Object> user = user(phone);
        return user == null ? 0 : notifySockets.values().stream().filter(id -> id.equals(user.get("UserId"))).count();
    }

    /** Back to the seed data: users, balances, tokens, orders, notices and feedback as seeded. */
    public void reset() {
        synchronized (lock) {
            state = new State(base);
            api = new Api(state, this);
        }
    }

    // ---- hooks for tests (the same actions as the /admin, /api/Consume/Pay and /api/Pay/Notify requests) ----

    /** The code last sent by "SMS" to a phone, or null. */
    public String lastVerifyCode(String phone) {
        synchronized (lock) {
            Object[] sent = state.verifyCodes.get(phone);
            return sent == null ? null : (String) sent[0];
        }
    }

    /** Signs a phone in (registering it when new) and returns a bearer token, as LoginRegister does. */
    public String login(String phone) {
        synchronized (lock) {
            Map<String, Object> user = state.userByPhone(phone);
            return state.issueToken(user != null ? user : state.register(phone));
        }
    }

    /** A copy of a user's data (UserId, Name, TotalAmount = wallet balance, …), or null. */
    public Map<String, Object> user(String phone) {
        synchronized (lock) {
            Map<String, Object> user = state.userByPhone(phone);
            return user == null ? null : new LinkedHashMap<>(user);
        }
    }

    /** The payment code last issued to a phone's user (what its QR image holds), or null. */
    public String lastPaymentCode(String phone) {
        synchronized (lock) {
            Map<String, Object> user = state.userByPhone(phone);
            String last = null;
            for (Map.Entry<String, Object[]> e : state.payCodes.entrySet())
                if (user != null && user.get("UserId").equals(e.getValue()[0])) last = e.getKey();
            return last;
        }
    }

    /** A bus terminal takes a fare by payment code; the user's notify sockets get the type-101 result. */
    public Map<String, Object> payByCode(String code, double price) {
        synchronized (lock) {
            return api.payByCode(code, price);
        }
    }

    /** The payment provider confirms a wallet deposit (out_trade_no of its order string). */
    public boolean confirmDeposit(String orderNumber) {
        synchronized (lock) {
            return api.confirmDeposit(orderNumber);
        }
    }

    /** Adds a notice and sends it as a type-100 frame to every notify socket. */
    public Map<String, Object> publishNotice(String title, String content) {
        Map<String, Object> notice;
        synchronized (lock) {
            notice = state.addNotice(title, content, new java.util.Date(System.currentTimeMillis() / 1000 * 1000));
        }
        notifyUser(0, 100, State.GSON.toJson(notice));
        return notice;
    }

    /** Support answers a feedback conversation, which becomes unread. */
    public Map<String, Object> replyReport(int conversationId, String content) {
        synchronized (lock) {
            return api.replyReport(conversationId, content);
        }
    }

    /** The operator ends a charter trip whose deposit is paid: the order then waits for its balance. */
    public Map<String, Object> finishCharter(int orderId) {
        synchronized (lock) {
            return api.finishCharter(orderId);
        }
    }

    /** A copy of a charter order as the backend keeps it (status, IsBill, TitleType, …), or null. */
    public Map<String, Object> charterOrder(int orderId) {
        synchronized (lock) {
            Map<String, Object> order = State.find(state.charterOrders, "OrderId", orderId);
            return order == null ? null : new LinkedHashMap<>(order);
        }
    }

    /** Publishes a new app version (served by /api/Publish/Latest, its APK under /files/apk/). */
    public void publishVersion(int versionCode, String versionName, String content) {
        synchronized (lock) {
            state.setPublish(versionCode, versionName, content);
        }
    }
}
