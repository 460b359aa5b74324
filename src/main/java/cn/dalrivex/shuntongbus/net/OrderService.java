package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.PaymentCode;
import cn.dalrivex.shuntongbus.model.response.OrderInfoDetail;
import cn.dalrivex.shuntongbus.model.response.OrderInfos;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Order and wallet-payment calls. Ids are int here, while WalletService posts to the same
 * WalletPay and WalletRefund paths with long ids. Most results come wrapped in HttpResponse, but
 * getPaymentCode returns PaymentCode unwrapped. The invoice flag's query key is isBIll, sent
 * exactly as written. The wallet password goes in the form body, not the URL.
 */
public interface OrderService {

    /**
     * 获取正在用的订单
     */
    @GET("/api/OrderApi/GetOrderByUser")
    Observable<HttpResponse<OrderInfos>> getOrders(@Query("status") int status);

    /**
     * 获取订单信息
     * @param info_id 工单号
     */
    @GET("/api/OrderApi/GetOrderInfoByUser")
    Observable<HttpResponse<OrderInfoDetail>> getOrder(@Query("orderId") int info_id);

    /**
     * 获取钱包二维码
     */
    @GET("/api/Consume/PaymentCode")
    Observable<PaymentCode> getPaymentCode();

    /**
     * 钱包支付
     * @param orderId  工单号
     * @param pwd   钱包密码
     */
    @FormUrlEncoded
    @POST("/api/WalletApi/WalletPay")
    Observable<HttpResponse<Object>> walletPay(
            @Query("orderId") int orderId,
            @Field("pwd") String pwd
    );

    /**
     * 尾款切换钱包支付
     * @param orderId    工单号
     * @param pwd   钱包密码
     */
    @FormUrlEncoded
    @POST("/api/WalletApi/WalletPayWk")
    Observable<HttpResponse<Object>> walletPayFinal(
            @Query("orderId") int orderId,
            @Field("pwd") String pwd,
            @Query("isBIll") boolean isBill,   //是否开票
            @Query("titleType") String titleType,   //发票抬头
            @Query("taxNumber") String taxNumber   //纳税识别号
    );

    /**
     * 钱包退款
     * @param orderId  工单号
     */
    @POST("/api/WalletApi/WalletRefund")
    Observable<HttpResponse<Object>> walletRefund(
            @Query("orderId") int orderId
    );


}
