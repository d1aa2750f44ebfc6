package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.Ranking;
import com.ellelor.douwan.model.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 排位
 */
public interface RankingApi {


    /**
     * 获取周榜列表
     */
    @POST("/guess/sing/weekRanking")
    @FormUrlEncoded
    Observable<Result<List<Ranking>>> getWeekRanking(@Field("userId") String userId);



    /**
     * 获取排位列表
     */
    @POST("/guess/sing/ranking")
    @FormUrlEncoded
    Observable<Result<List<Ranking>>> getRanking(@Field("userId") String userId,
                                                 @Field("type") int type);
}
