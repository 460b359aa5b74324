/*
 * Replacement backend (stubs/server), test scope only: one bus-status WebSocket connection (wsUrl).
 * After the app's request {"route_id","business_type","receiveType","siteSeq"} it sends, every
 * tick, one frame per bus of that route direction (or of the express/travel line whose MapId is
 * route_id), the buses moving stop by stop: siteState 1 at a stop, 2 on the way to the next;
 * siteType 1 start, 0 middle, 2 end. Positions are sent as the stops lie: the map stand-in has one datum.
 */
package backend;

import static backend.State.d;
import static backend.State.i;
import static backend.State.list;
import static backend.State.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class BusSim extends WebSocketListener {
    static final int BUSES = 2;

    private final BackendServer server;
    private ScheduledFuture<?> task;
    private int tick;

    BusSim(BackendServer server) {
        this.server = server;
    }

    @Override
    public synchronized void onMessage(WebSocket ws, String text) {
        Map<String, Object> req;
        try {
            req = State.GSON.fromJson(text, State.JSON_OBJECT);
        } catch (RuntimeException e) {
            return;
        }
        if (req == null || !(req.get("route_id") instanceof Number)) return;
        int routeId = i(req, "route_id");
        int businessType = req.get("business_type") instanceof Number ? i(req, "business_type") : 1;
        List<double[]> stops = new ArrayList<>();
        String[] plates = new String[BUSES];
        synchronized (server.lock) {
            Map<String, Object> route = State.find(list(server.state.seed, "routes"), "RouteId", routeId);
            if (route != null && (businessType == 1 || businessType == 2)) {
                for (Map<String, Object> s : server.api.routeStops(route, businessType)) stops.add(new double[]{d(s, "Lat"), d(s, "Lng")});
                for (int k = 0; k < BUSES; k++) plates[k] = String.format("粤A1%02d%02d", routeId, businessType * 10 + k + 1);
            } else {
                for (String kind : new String[]{"line", "travel"}) {
                    Map<String, Object> line = State.find(server.api.lines(kind), "MapId", routeId);
                    if (line == null) continue;
                    for (Map<String, Object> s : list(line, "Sites"))
                        stops.add(new double[]{Double.parseDouble((String) s.get("Lat")), Double.parseDouble((String) s.get("Lng"))});
                    for (int k = 0; k < BUSES; k++) plates[k] = k == 0 ? (String) line.get("BusPlate") : line.get("BusPlate") + "-" + (k + 1);
                    break;
                }
            }
        }
        if (stops.size() < 2) return;
        if (task != null) task.cancel(false);
        tick = 0;
        task = server.timer.scheduleAtFixedRate(() -> send(ws, routeId, businessType, stops, plates), 0,
                BackendServer.busTickMillis, TimeUnit.MILLISECONDS);
    }

    /** One frame per bus: bus k starts half the route after bus k-1; a step is a stop or the way to the next. */
    private synchronized void send(WebSocket ws, int routeId, int businessType, List<double[]> stops, String[] plates) {
        int n = stops.size(), steps = 2 * (n - 1) + 1;
        for (int k = 0; k < BUSES; k++) {
            int step = (tick + k * steps / BUSES) % steps, at = step / 2;
            boolean moving = step % 2 == 1;
            double[] a = stops.get(at), b = stops.get(Math.min(at + 1, n - 1));
            double lat = moving ? (a[0] + b[0]) / 2 : a[0], lng = moving ? (a[1] + b[1]) / 2 : a[1];
            double direction = Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
            ws.send(State.GSON.toJson(m("terminalPhoneNo", String.format("0144%03d%02d%d", routeId, businessType, k + 1),
                    "carPlate", plates[k], "routeId", routeId, "businessType", businessType, "siteSeq", at + 1,
                    "siteState", moving ? 2 : 1, "siteType", at == 0 ? 1 : at == n - 1 ? 2 : 0,
                    "lat", lat, "lng", lng, "direction", (float) ((direction + 360) % 360),
                    "deviceType", 1, "active", true)));
        }
        tick++;
    }

    private synchronized void stop() {
        if (task != null) task.cancel(false);
        task = null;
    }

    @Override
    public void onClosing(WebSocket ws, int code, String reason) {
        stop();
        ws.close(1000, null);
    }

    @Override
    public void onFailure(WebSocket ws, Throwable t, Response response) {
        stop();
    }
}
