package api;

/**
 * Endpoints for the HTTP API and the notify socket, read once from the system properties
 * shuntongbus.httpBaseUrl, shuntongbus.epBaseUrl, shuntongbus.wsUrl and shuntongbus.notifyUrl; the
 * given URLs are the defaults. The getters return the same static values.
 */
public final class ApiConfig {

    public static final ApiConfig INSTANCE = new ApiConfig();

    public static final String httpBaseUrl = System.getProperty("shuntongbus.httpBaseUrl", "https://api.transit.example");
    public static final String epBaseUrl = System.getProperty("shuntongbus.epBaseUrl", "https://endpoint.transit.example");
    public static final String wsUrl = System.getProperty("shuntongbus.wsUrl", "wss://socket.transit.example/ws?token=1234567890");
    public static final String notifyUrl = System.getProperty("shuntongbus.notifyUrl", "wss://api.transit.example/api/WebSocket/Notify");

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
