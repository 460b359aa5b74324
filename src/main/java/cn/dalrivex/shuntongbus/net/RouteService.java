package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.BusDispatchTime;
import cn.dalrivex.shuntongbus.model.BusSiteSearchResponse;
import cn.dalrivex.shuntongbus.model.DataList;
import cn.dalrivex.shuntongbus.model.RouteInfo;
import cn.dalrivex.shuntongbus.model.RouteSearchResponse;
import cn.dalrivex.shuntongbus.model.Schedule;
import cn.dalrivex.shuntongbus.model.SiteInfo;

import e5.l_2;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Route and bus-stop lookups. Single items take their id in the path, and other lookups pass
 * values as query keys.
 */
public interface RouteService {

    @GET("/api/Route/{id}")
    l_2<RouteInfo> getRouteInfo(@Path("id") int routeId,
                                @Query("direction") int direction);

    @GET("/api/Route/Schedule")
    l_2<Schedule> getSchedules(@Query("routeId") int routeId,
                    @Query("businessType") int businessType);

    @GET("/api/Route/NextDispatchTime")
    l_2<BusDispatchTime> getNextDispatchTime(@Query("routeId") int routeId,
                                             @Query("businessType") int businessType);

    /**
     * Searches around one point; lat comes before lng, and radius is a whole number.
     */
    @GET("/api/BusSite/GetNearestSites")
    l_2<DataList<SiteInfo>> getBusSites(@Query("lat") double lat,
                                        @Query("lng") double lng,
                                        @Query("radius") int radius);

    @GET("/api/BusSite/GetRouteBySiteId")
    l_2<DataList<RouteInfo>> getRouteBySiteId(@Query("siteId") int siteId);

    @GET("/api/Route")
    l_2<RouteSearchResponse> searchRoutes(@Query("name") String name);

    @GET("/api/BusSite")
    l_2<BusSiteSearchResponse> searchBusSites(@Query("name") String name);

    /**
     * All ids travel in one string, so joining several is up to the caller.
     */
    @GET("/api/Route/GetRouteByAMapId")
    l_2<DataList<RouteInfo>> getRouteInfoByAMapId(@Query("aMapIds") String aMapIds);

    @GET("/api/BusSite/{id}")
    l_2<SiteInfo> getBusSiteInfo(@Path("id") int id);
}
