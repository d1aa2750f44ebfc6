package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.Match;
import com.ellelor.douwan.model.PkResultInfo;
import com.ellelor.douwan.model.PkRoomEvent;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.Result;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * PK matching, the PK room and its questions. The room is polled: every event posted to a room is
 * kept in order, and poll returns those after the given index.
 */
public interface PkApi {

    /**
     * 匹配对手. While no opponent is found the data is null; call again.
     */
    @POST("/guess/pk/match")
    @FormUrlEncoded
    Observable<Result<Match>> match(@Field("userId") String userId);

    /**
     * 取消匹配
     */
    @POST("/guess/pk/cancelMatch")
    @FormUrlEncoded
    Observable<Result<String>> cancelMatch(@Field("userId") String userId);

    /**
     * 获取PK题目
     */
    @POST("/guess/pk/questions")
    @FormUrlEncoded
    Observable<Result<ArrayList<QuestionInfo>>> getQuestions(@Field("userId") String userId,
                                                             @Field("room") String room);

    /**
     * 进入房间; the room posts a joined_event.
     */
    @POST("/guess/pk/room/join")
    @FormUrlEncoded
    Observable<Result<String>> joinRoom(@Field("userId") String userId,
                                        @Field("room") String room);

    /**
     * 离开房间; the room posts a leave_event.
     */
    @POST("/guess/pk/room/leave")
    @FormUrlEncoded
    Observable<Result<String>> leaveRoom(@Field("userId") String userId,
                                         @Field("room") String room);

    /**
     * 发送房间事件
     */
    @POST("/guess/pk/room/emit")
    @FormUrlEncoded
    Observable<Result<String>> emit(@Field("userId") String userId,
                                    @Field("room") String room,
                                    @Field("name") String name,
                                    @Field("data") String data);

    /**
     * 房间事件: those after index since.
     */
    @POST("/guess/pk/room/poll")
    @FormUrlEncoded
    Observable<Result<List<PkRoomEvent>>> poll(@Field("userId") String userId,
                                               @Field("room") String room,
                                               @Field("since") int since);

    /**
     * PK结果; the server also updates the user's stars.
     */
    @POST("/guess/pk/result")
    @FormUrlEncoded
    Observable<Result<PkResultInfo>> getResult(@Field("userId") String userId,
                                               @Field("room") String room);
}
