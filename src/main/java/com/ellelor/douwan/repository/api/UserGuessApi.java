/*
 * Retrofit interface with two POST calls: startGuess sends no fields, and getVersion sends the
 * given version string as form field ver and returns a Version result.
 */
package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.model.Version;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserGuessApi {

    /**
     * 开始猜测接口
     */
    @POST("/guess/user/start")
    Observable<Result<String>> startGuess();


    /**
     * 版本升级接口
     */
    @POST("/guess/user/getVersion")
    @FormUrlEncoded
    Observable<Result<Version>> getVersion(@Field("ver") String version );
}
