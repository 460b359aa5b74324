package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.CheckOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TransportLineDetail;
import cn.dalrivex.shuntongbus.model.response.TransportLines;
import cn.dalrivex.shuntongbus.model.response.TravelCreateOrderResponse;
import cn.dalrivex.shuntongbus.model.response.TravelDetailSelectDate;
import cn.dalrivex.shuntongbus.model.response.TravelIndexInfo;
import cn.dalrivex.shuntongbus.model.response.TravelNotify;
import cn.dalrivex.shuntongbus.model.response.TravelOrder;
import cn.dalrivex.shuntongbus.model.response.TravelScheduleAndSite;

import e5.l_2;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 旅游包车接口
 */
public interface TravelService {
    /**
     * 获取信息
     */
    @GET("/api/TravelApi/GetIndex")
    l_2<HttpResponse<TravelIndexInfo>> getTravelIndex();

    /**
     * 获取公告详细
     */
    @GET("/api/TravelApi/GetMsgInfo")
    l_2<HttpResponse<TravelNotify>> getMsgInfo(
            @Query("id") int id
    );

    /**
     * 获取景点详细信息
     */
    @GET("/api/TravelApi/GetScenicInfo")
    l_2<HttpResponse<TravelNotify>> getScenicInfo(
            @Query("id") int id
    );

    /**
     * 旅游包车 线路列表获取
     */
    @GET("/api/LinelistApi/GetLinelist")
    l_2<HttpResponse<TransportLines>> getTransportLines();

    /**
     * 获取线路详细信息
     * @param routeId  线路id
     */
    @GET("/api/TravelApi/GetRouteDetInfo")
    l_2<HttpResponse<TransportLineDetail>> getTravelRouteDetail(
            @Query("routeId") int routeId  //线路id
    );

    /**
     * 获取带有日期选择的线路信息
     * @param routeId  线路id
     */
    @GET("/api/TravelApi/GetRouteDet")
    l_2<HttpResponse<TravelDetailSelectDate>> getTravelSelectDate(
            @Query("routeId") int routeId  //线路id
    );

    /**
     * 获取该线路的行程及站点等信息
     */
    @GET("/api/TravelApi/GetRouteInfo")
    l_2<HttpResponse<TravelScheduleAndSite>> getTravelSchedule(
            @Query("routeId") int routeId,  //线路id
            @Query("useDate") String useDate  //使用日期
    );

    /**
     * 创建订单
     */
    @POST("/api/TravelOrderApi/CreateOrder")
    l_2<HttpResponse<TravelCreateOrderResponse>> createOrder(
            @Query("routeId") int routeId,  //线路id
            @Query("siteId") int siteId,    //站点id
            @Query("timeId") int timeId,           //时间id
            @Query("count") int count,             //数量
            @Query("price") double price          //个人金额
    );



    /**
     * 获取订单列表
     */
    @GET("/api/TravelOrderApi/OrderList")
    l_2<HttpResponse<TravelOrder>> getOrderList();

    /**
     * 支付
     */
    @POST("/api/TravelOrderApi/PayOrder")
    l_2<HttpResponse<Object>> payTravelOrder(
            @Query("orderId") int orderId,  //订单id
            @Query("pwd") String pwd           //钱包密码
    );

    /**
     * 车牌校验
     */
    @POST("/api/TravelOrderApi/CheckOrder")
    l_2<HttpResponse<CheckOrderResponse>> checkOrder(
            @Query("orderId") int orderId,  //订单id
            @Query("busPlate") String busPlate  //车牌号
    );

    /**
     * 客运卫星退款
     */
    @POST("/api/TravelOrderApi/Refund")
    l_2<HttpResponse<Object>> refundTicket(
            @Query("orderId") int orderId,  //订单id
            @Query("reason") int reason     //退款原因
    );
}
