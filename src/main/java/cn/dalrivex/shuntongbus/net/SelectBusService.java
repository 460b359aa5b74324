package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.HttpResponse;
import cn.dalrivex.shuntongbus.model.response.BusArr;
import cn.dalrivex.shuntongbus.model.response.BusDetail;
import cn.dalrivex.shuntongbus.model.response.BusInfos;
import cn.dalrivex.shuntongbus.model.response.PlanFeeInfo;

import io.reactivex.Observable;

import java.util.Date;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *   包车接口
 */
public interface SelectBusService {

    /**
     * 配置bus列表获取
     * @param passengerCount   乘客人数
     * @param planStartDate   开始时间
     * @param planEndDate   结束时间
     * @param planEndLngLat  终点经纬度
     */
    @GET("/api/BusApi/GetBusList")
    Observable<HttpResponse<BusInfos>> getBuses(
            @Query("passengerCount") int passengerCount,
            @Query("planStartDate") String planStartDate,
            @Query("planEndDate") String planEndDate,
            @Query("planEndLngLat") String planEndLngLat
    );

    /**
     * 获取价格计算
     * @param busListParams   车辆信息
     * @param startLngLat  起点
     * @param endLngLat   终点
     * @param startCharteredTime     开始时间
     * @param endCharteredTime     结束时间
     * @param passengerCount  乘客数
     * @return 计算结果
     */
    @POST("/api/OrderApi/GetPlanPrice")
    Observable<HttpResponse<PlanFeeInfo>> getPlanPrice(
            @Body BusArr busListParams,   //车辆信息
            @Query("startLngLat") String startLngLat,//起点
            @Query("endLngLat") String endLngLat,  //终点
            @Query("startCharteredTime") Date startCharteredTime,  //开始时间
            @Query("endCharteredTime") Date endCharteredTime,//结束时间
            @Query("passengerCount") int passengerCount  //乘客数
    );

    /**
     *  获取车辆详细信息
     */
    @GET("/api/BusApi/GetBusInfo")
    Observable<HttpResponse<BusDetail>> getBusDetail(
            @Query("busId") int busId  //车辆id
    );

    /**
     * 创建订单
     */
    @POST("/api/OrderApi/CreateOrder")
    Observable<HttpResponse<Object>> createOrder(
            @Body BusArr busListParams,   //车辆信息
            @Query("planStartPosition") String planStartPosition,     //起点名称
            @Query("planStartLngLat") String planStartLngLat,       //起点经纬度
            @Query("planEndPosition") String planEndPosition,     //终点名称
            @Query("planEndLngLat") String planEndLngLat,   //终点经纬度
            @Query("planCharteredStartDate") Date planCharteredStartDate,    //开始时间
            @Query("planCharteredEndDate") Date planCharteredEndDate,   //结束时间
            @Query("passengerCount") int passengerCount,   //乘客人数
            @Query("charteredBusModel") int charteredBusModel,   //使用包车模式
            @Query("isDriverFee") boolean isDriverFee,   //是否计算司机食宿费
            @Query("remark") String remark    //备注
    );


}
