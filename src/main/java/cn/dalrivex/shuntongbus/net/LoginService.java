package cn.dalrivex.shuntongbus.net;

import cn.dalrivex.shuntongbus.model.CommonResponse;
import cn.dalrivex.shuntongbus.model.LoginResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Login takes two steps: sendVerifyCode sends a code, then login sends phone and code. The phone
 * key is phoneNumber for the code and phone for login.
 */
public interface LoginService {

    /**
     * 登录
     * @param phone 手机号
     * @param verifyCode 验证码
     * @return 登录结果
     */
    @GET("/api/LoginRegister")
    Observable<LoginResponse> login(@Query("phone") String phone,
                             @Query("verifyCode") String verifyCode);

    /**
     * 发送验证码
     * @param phone 手机号
     * @return 相关结果
     */
    @GET("/api/PhoneVerify")
    Observable<CommonResponse> sendVerifyCode(@Query("phoneNumber") String phone);
}
