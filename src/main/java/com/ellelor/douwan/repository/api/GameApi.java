package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.RandomJoiners;
import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.model.ShareInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 游戏页面
 */
public interface GameApi {

    /**
     * 获取题目
     */
    @POST("/guess/items/getItems")
    @FormUrlEncoded
    Observable<Result<ArrayList<QuestionInfo>>> getItems(@Field("userId") String userId,
                                                              @Field("raceId") String raceId);

    /**
     * 随机选择用户
     */
    @POST("/guess/sing/getJoiners")
    @FormUrlEncoded
    Observable<Result<RandomJoiners>> getJoiners(@Field("raceId") String raceId);

    /**
     * 提交答案
     */
    @POST("/guess/items/answer")
    @FormUrlEncoded
    Observable<Result<AnswerResultInfo>> submitAnswer(@Field("userId") String userId,
                                                    @Field("raceId") String raceId,
                                                    @Field("itemId") String itemId,
                                                    @Field("optionId") String optionId);

    /**
     * 获取分享页面图片
     */
    @POST("/guess/invite/shareImage")
    @FormUrlEncoded
    Observable<Result<ShareInfo>> getShareImage(@Field("userId") String userId,
                                               @Field("type") String type,
                                               @Field("kind") String kind);

    /**
     * 获取分享小程序信息
     */
    @POST("/guess/invite/shareMiniProgNew")
    @FormUrlEncoded
    Observable<Result<ShareInfo>> getShareMiniProg(@FieldMap Map<String, String> map);


    /**
     * 更新分享记录
     */
    @POST("/guess/invite/updateShareRecord")
    @FormUrlEncoded
    Observable<Result<String>> updateShareRecord(@Field("recordId") String recordId);


}
