package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.model.Ranking;
import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.model.WorldRank;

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

    /**
     * 获取用户的PK段位信息
     */
    @POST("/guess/pk/userRank")
    @FormUrlEncoded
    Observable<Result<UserRankInfo>> getUserRank(@Field("userId") String userId);

    /**
     * 获取段位配置列表
     */
    @POST("/guess/pk/levelConfig")
    @FormUrlEncoded
    Observable<Result<List<LevelConfigInfo>>> getLevelConfigs(@Field("userId") String userId);

    /**
     * 获取PK世界排名, the last entry is the user's own rank
     */
    @POST("/guess/pk/worldRank")
    @FormUrlEncoded
    Observable<Result<List<WorldRank>>> getWorldRank(@Field("userId") String userId);
}
