package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.BonusInfo;
import com.ellelor.douwan.model.JoinRaceResult;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.model.Result;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 比赛相关接口
 */
public interface RaceApi {

    /**
     * 获取比赛列表
     */
    @GET("/guess/sing/raceList")
    Observable<Result<RaceList>> getRaceList();

    /**
     * 获取动态中奖者列表
     */
    @POST("/guess/sing/dyncWinners")
    Observable<Result<List<BonusInfo>>> getDynamicWinners();

    /**
     * 加入某一个比赛
     */
    @POST("/guess/sing/joinRace")
    @FormUrlEncoded
    Observable<Result<JoinRaceResult>> joinRace(@Field("userId") String userId, @Field("raceId") String raceId, @Field("confirm") String confirm);

    /**
     * 使用ResCard
     */
    @POST("/guess/items/useResCard")
    @FormUrlEncoded
    Observable<Result<AnswerResultInfo>> useResCard(@Field("userId") String userId,
                                                    @Field("raceId") String raceId,
                                                    @Field("itemId") String itemId);
}
