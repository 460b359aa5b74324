/*
 * Both methods call one GET path for notifications. The overload pages back with before as an id
 * string, not a date as in LostItemService.
 */
package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.NotifyResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NotifyService {

    /**
     * 拉取通知
     * @return 通知数据
     */
    @GET("/api/Notify")
    Observable<NotifyResponse> fetchNotifies();

    /**
     * 分页拉取通知
     * @param before 此id之前
     * @return 通知数据
     */
    @GET("/api/Notify")
    Observable<NotifyResponse> fetchNotifies(@Query("before") String before);
}
