package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.AddCredit;
import cn.dalrivex.shuntongbus.model.response.WalletDetail;
import cn.dalrivex.shuntongbus.model.response.WalletUseRecords;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *  我的钱包接口
 */
public interface WalletService {

    /**
     * 获取钱包使用记录
     */
    @GET("/api/WalletApi/WalletUsedRecord")
    Observable<HttpResponse<WalletUseRecords>> walletUseRecords();

    /**
     * 获取钱包信息
     */
    @GET("/api/WalletApi/WalletAccount")
    Observable<HttpResponse<WalletDetail>> walletDetail();

    /**
     * 充值
     * @param price 充值金额
     */
    @POST("/api/WalletApi/WalletDeposit")
    Observable<HttpResponse<AddCredit>> addCredit(@Query("price") double price);

    /**
     * 查询钱包是否开通
     */
    @GET("/api/WalletApi/IsOpenWallet")
    Observable<HttpResponse<Object>> isWalletOpen();

    /**
     * 创建钱包
     * @param firstPwd   第一次输入密码
     * @param secondPwd   第二次输入密码
     */
    @FormUrlEncoded
    @POST("/api/WalletApi/CreateWallet")
    Observable<HttpResponse<Object>> createWallet(
            @Field("firstPwd") String firstPwd,
            @Field("secondPwd") String secondPwd
    );

    /**
     * 按工单号钱包支付
     * @param orderId   工单号
     * @param pwd   钱包密码
     */
    @FormUrlEncoded
    @POST("/api/WalletApi/WalletPay")
    Observable<HttpResponse<Object>> payByWallet(
            @Query("orderId") long  orderId,   //工单号
            @Field("pwd") String pwd   //钱包密码
    );

    /**
     * 按工单退款
     * @param orderId   工单号
     */
    @POST("/api/WalletApi/WalletRefund")
    Observable<HttpResponse<Object>> walletRefund(
            @Query("orderId") long  orderId   //工单号
    );

    /**
     * 退款到支付宝
     */
    @POST("/api/WalletApi/AlipayRefund")
    Observable<HttpResponse<Object>> alipayRefund(
            @Query("Id") long  orderId,   //退款的订单id
            @Query("Price") double price
    );
}
