/*
 * Stand-in for the AMap search SDK's com.amap.api.services.route.RouteSearch (the real one asks its
 * maker's servers). It plans on the stand-in's bus lines (Places.LINES), one line for each direction, with
 * straight-line walks at 1.2 m/s and rides at 20 km/h plus 30 s a stop:
 * - a bus route is, for each line, a walk to the stop nearest the start, a ride to the
 *   stop nearest the end (when that comes later on the line), and a walk on to the end; mode 3
 *   (shortest walk) puts the least walking first, any other mode the shortest time;
 * - a walk route is the straight line.
 * Answers go to the listener on the main thread with code 1000 (an empty path list when no line fits).
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int resultCode);

        void onDriveRouteSearched(DriveRouteResult result, int resultCode);

        void onWalkRouteSearched(WalkRouteResult result, int resultCode);

        void onRideRouteSearched(RideRouteResult result, int resultCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        /** city and nightFlag do not change the stand-in's plan (its lines are in one city, all day). */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private static final double WALK_SPEED = 1.2;
    private static final double BUS_SPEED = 20 / 3.6;
    private static final int STOP_SECONDS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        List<BusPath> paths = new ArrayList<>();
        List<double[]> costs = new ArrayList<>(); // {walking metres, seconds} of each path
        for (Places.Line line : Places.LINES) {
            List<Places.Place> run = line.stations;
            int dep = run.indexOf(Places.nearest(run, from));
            int arr = run.indexOf(Places.nearest(run, to));
            if (dep >= arr) continue;
            float walkIn = Places.distance(from, run.get(dep).point);
            float walkOut = Places.distance(run.get(arr).point, to);
            float ride = 0;
            List<BusStationItem> passed = new ArrayList<>();
            for (int i = dep + 1; i <= arr; i++) {
                ride += Places.distance(run.get(i - 1).point, run.get(i).point);
                if (i < arr) passed.add(station(run.get(i)));
            }
            float rideSeconds = (float) (ride / BUS_SPEED + STOP_SECONDS * (arr - dep));
            RouteBusLineItem item = new RouteBusLineItem(line.id, line.name, station(run.get(dep)),
                    station(run.get(arr)), passed, ride, rideSeconds);
            paths.add(new BusPath(Arrays.asList(
                    new BusStep(walk(walkIn), Collections.singletonList(item)),
                    new BusStep(walk(walkOut), Collections.emptyList()))));
            costs.add(new double[]{walkIn + walkOut, (walkIn + walkOut) / WALK_SPEED + rideSeconds});
        }
        int key = query.mode == 3 ? 0 : 1;
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) order.add(i);
        order.sort(Comparator.comparingDouble(i -> costs.get(i)[key]));
        List<BusPath> sorted = new ArrayList<>();
        for (int i : order) sorted.add(paths.get(i));
        BusRouteResult result = new BusRouteResult(sorted);
        handler.post(() -> {
            if (listener != null) listener.onBusRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        float distance = Places.distance(query.fromAndTo.from, query.fromAndTo.to);
        WalkRouteResult result = new WalkRouteResult(Collections.singletonList(
                new WalkPath(distance, Math.round(distance / WALK_SPEED))));
        handler.post(() -> {
            if (listener != null) listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static BusStationItem station(Places.Place place) {
        return new BusStationItem(place.name, place.point);
    }

    private static RouteBusWalkItem walk(float distance) {
        return new RouteBusWalkItem(distance, Math.round(distance / WALK_SPEED));
    }
}
