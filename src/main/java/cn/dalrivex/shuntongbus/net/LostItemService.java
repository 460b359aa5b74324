/*
 * Both methods call the same GET path for lost-and-found items. The first gets the newest page,
 * and the overload adds a before date to page further back.
 */
package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.LostItemResponse;

import io.reactivex.Observable;

import java.util.Date;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LostItemService {

    /**
     * 拉取失物招领
     * @return 失物招领数据
     */
    @GET("/api/LostItem")
    Observable<LostItemResponse> fetchLostItems();

    /**
     * 分页拉取失物招领
     * @param before 此日期之前
     * @return 失物招领数据
     */
    @GET("/api/LostItem")
    Observable<LostItemResponse> fetchLostItems(@Query("before") Date before);
}
