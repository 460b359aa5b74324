/*
 * Retrofit endpoints for user records and image upload. fetchUserInfo takes no id, so the server
 * decides which user it returns. Update and delete put an id in the path.
 */
package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.CommonResponse;
import cn.dalrivex.shuntongbus.model.UploadResponse;
import cn.dalrivex.shuntongbus.model.UserInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface UserService {

    /**
     * 拉取用户信息
     * @return 用户信息
     */
    @GET("/api/User")
    Observable<UserInfo> fetchUserInfo();

    /**
     * {id} is filled from the int argument and info goes as the request body. The UserInfo the
     * server returns comes back.
     */
    @PUT("/api/User/{id}")
    Observable<UserInfo> updateUserInfo(@Path("id") int id, @Body UserInfo info);

    @DELETE("/api/User/{id}")
    Observable<CommonResponse> deleteUser(@Path("id") int id);

    /**
     * Same upload path as ReportService.uploadImage, but returns Observable rather than a Call.
     */
    @Multipart
    @POST("/api/File/Images")
    Observable<UploadResponse> uploadImage(@Part MultipartBody.Part file);
}
