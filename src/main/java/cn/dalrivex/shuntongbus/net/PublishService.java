package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.PublishInfo;

import e5.l_2;

import retrofit2.http.GET;

/**
 * Takes no parameters; which version counts as latest is decided by the server.
 */
public interface PublishService {

    /**
     * 获取最新的版本信息
     * @return 版本信息
     */
    @GET("/api/Publish/Latest")
    l_2<PublishInfo> getLatestVersionInfo();
}
