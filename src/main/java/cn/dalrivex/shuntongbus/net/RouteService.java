/*
 * GET endpoints for bus routes and stops, each returning an Observable. Lookups of a single route
 * or stop put the id in the path. Schedule, dispatch-time, nearby-stop, stop-to-route and name
 * searches pass their inputs as query parameters. Lists come in DataList, while name searches use
 * their own response types.
 */
package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.BusDispatchTime;
import cn.dalrivex.shuntongbus.model.BusSiteSearchResponse;
import cn.dalrivex.shuntongbus.model.DataList;
import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.RouteSearchResponse;
import cn.dalrivex.shuntongbus.model.Schedule;
import cn.dalrivex.shuntongbus.model.SiteInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RouteService {

    /**
     * {id} is replaced by routeId, and direction is sent beside it as a query parameter.
     */
    @GET("/api/Route/{id}")
    Observable<RouteInfo> getRouteInfo(@Path("id") int routeId,
                                @Query("direction") int direction);

    @GET("/api/Route/Schedule")
    Observable<Schedule> getSchedules(@Query("routeId") int routeId,
                    @Query("businessType") int businessType);

    /**
     * Takes the same routeId and businessType pair as getSchedules, but returns a BusDispatchTime.
     */
    @GET("/api/Route/NextDispatchTime")
    Observable<BusDispatchTime> getNextDispatchTime(@Query("routeId") int routeId,
                                             @Query("businessType") int businessType);

    @GET("/api/BusSite/GetNearestSites")
    Observable<DataList<SiteInfo>> getBusSites(@Query("lat") double lat,
                                        @Query("lng") double lng,
                                        @Query("radius") int radius);

    @GET("/api/BusSite/GetRouteBySiteId")
    Observable<DataList<RouteInfo>> getRouteBySiteId(@Query("siteId") int siteId);

    @GET("/api/Route")
    Observable<RouteSearchResponse> searchRoutes(@Query("name") String name);

    @GET("/api/BusSite")
    Observable<BusSiteSearchResponse> searchBusSites(@Query("name") String name);

    /**
     * aMapIds is sent as one query string value, and the result is a DataList of routes.
     */
    @GET("/api/Route/GetRouteByAMapId")
    Observable<DataList<RouteInfo>> getRouteInfoByAMapId(@Query("aMapIds") String aMapIds);

    @GET("/api/BusSite/{id}")
    Observable<SiteInfo> getBusSiteInfo(@Path("id") int id);
}
