package api;

/**
 * Fixed endpoints for the HTTP API and the notify socket. The getters return the same static
 * constants.
 */
public final class ApiConfig {

    public static final ApiConfig INSTANCE = new ApiConfig();

    public static final String httpBaseUrl = "https://api.transit.example";
    public static final String epBaseUrl = "https://endpoint.transit.example";
    public static final String wsUrl = "wss://socket.transit.example/ws?token=1234567890";
    public static final String notifyUrl = "wss://api.transit.example/api/WebSocket/Notify";

    public final String getHttpBaseUrl() {
        return httpBaseUrl;
    }

    public final String getEpBaseUrl() {
        return epBaseUrl;
    }

    public final String getWsUrl() {
        return wsUrl;
    }

    public final String getNotifyUrl() {
        return notifyUrl;
    }
}
