/*
 * One GET call that fetches the latest published version info as an Observable.
 */
package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.PublishInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface PublishService {

    /**
     * 获取最新的版本信息
     * @return 版本信息
     */
    @GET("/api/Publish/Latest")
    Observable<PublishInfo> getLatestVersionInfo();
}
