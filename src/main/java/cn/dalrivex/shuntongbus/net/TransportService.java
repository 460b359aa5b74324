package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TransportCreateOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetailSelectDate;
import cn.dalrivex.shuntongbus.model.response.TransportLineOrder;
import cn.dalrivex.shuntongbus.model.response.TransportLineScheduleAndSite;
import cn.dalrivex.shuntongbus.model.response.TransportLines;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *   运输包车接口
 */
public interface TransportService {

    /**
     * 运输包车 线路列表获取
     */
    @GET("/api/LinelistApi/GetLinelist")
    Observable<HttpResponse<TransportLines>> getTransportLines();

    /**
     * 获取线路详细信息
     * @param routeId  线路id
     */
    @GET("/api/RouteDetApi/GetRouteDetInfo")
    Observable<HttpResponse<TransportLineDetail>> getTransportLineDetail(
            @Query("routeId") int routeId  //线路id
    );

    /**
     * 获取带有日期选择的线路信息
     * @param routeId  线路id
     */
    @GET("/api/RouteDetApi/GetRouteDet")
    Observable<HttpResponse<TransportLineDetailSelectDate>> getTransportLineSelectDate(
            @Query("routeId") int routeId  //线路id
    );

    /**
     * 获取该线路的行程及站点等信息
     */
    @GET("/api/BusOrderApi/GetRouteInfo")
    Observable<HttpResponse<TransportLineScheduleAndSite>> getTransportLineSchedule(
            @Query("routeId") int routeId,  //线路id
            @Query("useDate") String useDate  //使用日期
    );

    /**
     * 创建订单
     */
    @POST("/api/BusOrderApi/CreateOrder")
    Observable<HttpResponse<TransportCreateOrderResponse>> createOrder(
            @Query("routeId") int routeId,  //线路id
            @Query("siteId") int siteId,    //站点id
            @Query("timeId") int timeId,           //时间id
            @Query("count") int count,             //数量
            @Query("price") double price          //个人金额
    );

    /**
     * 获取订单列表
     */
    @GET("/api/BusOrderApi/OrderList")
    Observable<HttpResponse<TransportLineOrder>> getOrderList();

    /**
     * 支付
     */
    @FormUrlEncoded
    @POST("/api/BusOrderApi/PayOrder")
    Observable<HttpResponse<Object>> payTransportOrder(
            @Query("orderId") int orderId,  //订单id
            @Field("pwd") String pwd           //钱包密码
    );

    /**
     * 车牌校验
     */
    @POST("/api/BusOrderApi/CheckOrder")
    Observable<HttpResponse<CheckOrderResponse>> checkOrder(
            @Query("orderId") int orderId,  //订单id
            @Query("busPlate") String busPlate  //车牌号
    );

    /**
     * 改签
     */
    @POST("/api/ReBookApi/ReBook")
    Observable<HttpResponse<Object>> alterTicket(
            @Query("orderId") int orderId,  //订单id
            @Query("timeId") int timeId     //时间id
    );

    /**
     * 客运卫星退款
     */
    @POST("/api/BusRefundApi/Refund")
    Observable<HttpResponse<Object>> refundTicket(
            @Query("orderId") int orderId,  //订单id
            @Query("reason") int reason     //退款原因
    );
}
