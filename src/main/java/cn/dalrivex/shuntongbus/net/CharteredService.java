package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.BusFeeDetail;
import cn.dalrivex.shuntongbus.model.CharteredOrderInfoDetailResponse;
import cn.dalrivex.shuntongbus.model.CharteredOrderListResponse;
import cn.dalrivex.shuntongbus.model.CreateOrderResponse;
import cn.dalrivex.shuntongbus.model.PayFinalPaymentResponse;
import cn.dalrivex.shuntongbus.model.RefundResponse;
import cn.dalrivex.shuntongbus.model.UploadResponse;

import io.reactivex.Observable;

import java.util.Date;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Chartered-bus order, fee and payment calls. Query keys are sent exactly as written, including
 * CharteredBusModel and DriverFee in createOrder, which differ from the keys SelectBusService
 * sends.
 */
public interface CharteredService {

    /**
     * 创建包车订单
     * @param planStartPosition  起点
     * @param planStartLatLng   起点经纬度
     * @param planEndPosition   终点
     * @param planEndLatLng  终点经纬度
     * @param planCharteredStartDate  开始日期
     * @param planCharteredEndDate  结束日期
     * @param passengerCount  乘客数量
     * @param payMethod  支付模式
     * @param charteredBusModel  包车模式
     * @param isDriverFee  是否将司机食宿费计算在内(存在:true,不存在:false)
     * @param newOldDegree  新旧程度
     * @param infoUrl  顾客信息
     * @return 创建结果
     */
    @Headers("Accept:text/plain")
    @POST("/api/OrderApi/CreateOrder")
    Observable<CreateOrderResponse> createOrder(
            @Query("planStartPosition") String planStartPosition,
            @Query("planStartLatLng") String planStartLatLng,
            @Query("planEndPosition") String planEndPosition,
            @Query("planEndLatLng") String planEndLatLng,
            @Query("planCharteredStartDate") Date planCharteredStartDate,
            @Query("planCharteredEndDate") Date planCharteredEndDate,
            @Query("passengerCount") int passengerCount,
            @Query("payMethod") int payMethod,
            @Query("CharteredBusModel") int charteredBusModel,
            @Query("DriverFee") boolean isDriverFee,
            @Query("newOldDegree") int newOldDegree,
            @Query("infoUrl") String infoUrl
    );

    /**
     * Fee estimate for one bus type between two points and times; it places no order.
     */
    @GET("/api/OrderApi/GetBusFee")
    Observable<BusFeeDetail> calcBusFee(
            @Query("startCharteredTime") Date startCharteredTime,
            @Query("endCharteredTime") Date endCharteredTime,
            @Query("busType") int busType,
            @Query("startLngLat") String startLngLat,
            @Query("endLngLat") String endLngLat,
            @Query("isDriverFee") boolean isDriverFee
    );

    /**
     * Deposit for an existing order; the balance goes through payFinalPayment, and both answer
     * with PayFinalPaymentResponse.
     */
    @POST("/api/OrderApi/PayFrontMoney")
    Observable<PayFinalPaymentResponse> payFrontPayment(@Query("orderId") long orderId);

    @POST("/api/OrderApi/PayDue")
    Observable<PayFinalPaymentResponse> payFinalPayment(@Query("orderId") long orderId);

    @POST("/api/RefundApi/RefundMethod")
    Observable<RefundResponse> refundPayment(@Query("orderId") long orderId);

    /**
     * Same path as OrderService.getOrder, but parsed into a different model and taking a long id.
     */
    @GET("/api/OrderApi/GetOrderInfoByUser")
    Observable<CharteredOrderInfoDetailResponse> getCharteredOrderDetail(@Query("orderId") long orderId);

    @GET("/api/OrderApi/GetOrderByUser")
    Observable<CharteredOrderListResponse> getCharteredOrders();

    /**
     * The file goes as a single multipart part whose name and media type the caller builds.
     */
    @Multipart
    @POST("/api/CommonApi/UploadImg")
    Observable<UploadResponse> uploadGuestInfo(@Part MultipartBody.Part file);
}
