package com.ellelor.douwan.repository.api;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.model.UserAccountInfo;
import com.ellelor.douwan.repository.database.enrty.UserInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 跟用户相关的接口
 */
public interface UserApi {
    /**
     * 重置密码
     */
    @POST("/guess/user/resetPasswd")
    @FormUrlEncoded
    Observable<Result<String>> resetPassword(@Field("phoneNo") String phoneNo, @Field("cryptogram") String password, @Field("checkCode") String verifyCode);

    /**
     * 第三方登录
     */
    @POST("/guess/user/thirdLogin")
    @FormUrlEncoded
    Observable<Result<UserInfo>> thirdLogin(@Field("unionId") String unionId, @Field("nickName") String nickName, @Field("avatar") String avatar, @Field("gender") String gender, @Field("type") String type);

    /**
     * 更新用户信息
     */
    @POST("/guess/user/comInfo")
    @Multipart
    Observable<Result<JSONObject>> updateUserInfo(@PartMap Map<String, RequestBody> map);

    /**
     * 获取用户的奖金
     */
    @POST("/guess/sing/myBonus")
    @FormUrlEncoded
    Observable<Result<UserAccountInfo>> getAccountBonus(@Field("userId") String userId);

    /**
     * 获取验证码
     */
    @POST("/guess/user/verCode")
    @FormUrlEncoded
    Observable<Result<String>> sendVerifyCode(@Field("phoneNo") String phoneNo, @Field("type") String type);

    /**
     * 注册
     */
    @POST("/guess/user/register")
    @FormUrlEncoded
    Observable<Result<UserInfo>> register(@Field("phoneNo") String phoneNo, @Field("cryptogram") String password, @Field("checkCode") String verifyCode, @Field("place") String place);

    /**
     * 登录
     */
    @POST("/guess/user/login")
    @FormUrlEncoded
    Observable<Result<UserInfo>> login(@Field("phoneNo") String phoneNo, @Field("cryptogram") String password);

    /**
     * 绑定提现账号
     */
    @POST("/guess/sing/bindAcc")
    @FormUrlEncoded
    Observable<Result<Integer>> bindAccount(@Field("userId") String userId, @Field("acc") String account, @Field("accName") String accountName);

    /**
     * 请求动态链接
     */
    @GET
    Observable<JSONObject> fetchUrl(@Url String url);

    /**
     * 获取用户信息
     */
    @POST("/guess/user/getUser")
    @FormUrlEncoded
    Observable<Result<UserInfo>> getUser(@Field("userId") String userId);


    /**
     * 修改推送token
     */
    @POST("/guess/user/changeToken")
    @FormUrlEncoded
    Observable<Result<String>> changeToken(@Field("userId") String userId,@Field("token") String token);

    /**
     * 提现
     */
    @POST("/guess/sing/cash")
    @FormUrlEncoded
    Observable<Result<UserAccountInfo>> cashOut(@Field("userId") String userId,@Field("cash") String cash);


    /**
     * App内邀请
     */
    @POST("/guess/invite/appInvite")
    @FormUrlEncoded
    Observable<Result<String>> appInvite(@Field("userCode") String userCode, @Field("invitedId") String invitedId);

}
