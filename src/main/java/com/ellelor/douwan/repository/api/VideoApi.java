/*
 * Retrofit interface for quiz video items. It can fetch one item's info, page through a user's
 * uploaded items, delete an item, like it, and claim the red packet tied to it. Every call is a
 * form-encoded POST that returns an Observable of the server's Result wrapper.
 */
package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.RedPackets;
import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.model.UserVideos;
import com.ellelor.douwan.model.VideoInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * No request is sent until the returned Observable is subscribed. deleteItem and praise get back
 * only an Integer from the server.
 */
public interface VideoApi {

    /**
     * 查询视频信息
     */
    @POST("/guess/items/getItemInfo")
    @FormUrlEncoded
    Observable<Result<VideoInfo>> getItemInfo(@Field("itemId") String itemId);

    /**
     * 根据页数查询某个用户上传的视频列表
     */
    @POST("/guess/items/getMyItems")
    @FormUrlEncoded
    Observable<Result<UserVideos>> getMyItems(@Field("userId") String userId,
                                              @Field("page") int page);

    /**
     * 删除对应的视频
     */
    @POST("/guess/items/deleteItem")
    @FormUrlEncoded
    Observable<Result<Integer>> deleteItem(@Field("userId") String userId,
                                              @Field("itemId") String itemId);

    /**
     * 视频点赞
     */
    @POST("/guess/items/praise")
    @FormUrlEncoded
    Observable<Result<Integer>> praise(@Field("userId") String userId,
                                       @Field("itemId") String itemId);

    /**
     * 领取红包
     */
    @POST("/guess/items/receiveRedPackets")
    @FormUrlEncoded
    Observable<Result<RedPackets>> receiveRedPackets(@Field("userId") String userId,
                                                     @Field("itemId") String itemId);

}
