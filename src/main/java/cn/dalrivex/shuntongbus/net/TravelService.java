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

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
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
    Observable<HttpResponse<TravelIndexInfo>> getTravelIndex();

    /**
     * 获取公告详细
     */
    @GET("/api/TravelApi/GetMsgInfo")
    Observable<HttpResponse<TravelNotify>> getMsgInfo(
            @Query("id") int id
    );

    /**
     * 获取景点详细信息
     */
    @GET("/api/TravelApi/GetScenicInfo")
    Observable<HttpResponse<TravelNotify>> getScenicInfo(
            @Query("id") int id
    );

    /**
     * 旅游包车 线路列表获取
     */
    @GET("/api/LinelistApi/GetLinelist")
    Observable<HttpResponse<TransportLines>> getTransportLines();

    /**
     * 获取线路详细信息
     * @param routeId  线路id
     */
    @GET("/api/TravelApi/GetRouteDetInfo")
    Observable<HttpResponse<TransportLineDetail>> getTravelRouteDetail(
            @Query("routeId") int routeId  //线路id
    );

    /**
     * 获取带有日期选择的线路信息
     * @param routeId  线路id
     */
    @GET("/api/TravelApi/GetRouteDet")
    Observable<HttpResponse<TravelDetailSelectDate>> getTravelSelectDate(
            @Query("routeId") int routeId  //线路id
    );

    /**
     * 获取该线路的行程及站点等信息
     */
    @GET("/api/TravelApi/GetRouteInfo")
    Observable<HttpResponse<TravelScheduleAndSite>> getTravelSchedule(
            @Query("routeId") int routeId,  //线路id
            @Query("useDate") String useDate  //使用日期
    );

    /**
     * 创建订单
     */
    @POST("/api/TravelOrderApi/CreateOrder")
    Observable<HttpResponse<TravelCreateOrderResponse>> createOrder(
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
    Observable<HttpResponse<TravelOrder>> getOrderList();

    /**
     * 支付
     */
    @FormUrlEncoded
    @POST("/api/TravelOrderApi/PayOrder")
    Observable<HttpResponse<Object>> payTravelOrder(
            @Query("orderId") int orderId,  //订单id
            @Field("pwd") String pwd           //钱包密码
    );

    /**
     * 车牌校验
     */
    @POST("/api/TravelOrderApi/CheckOrder")
    Observable<HttpResponse<CheckOrderResponse>> checkOrder(
            @Query("orderId") int orderId,  //订单id
            @Query("busPlate") String busPlate  //车牌号
    );

    /**
     * 客运卫星退款
     */
    @POST("/api/TravelOrderApi/Refund")
    Observable<HttpResponse<Object>> refundTicket(
            @Query("orderId") int orderId,  //订单id
            @Query("reason") int reason     //退款原因
    );
}
