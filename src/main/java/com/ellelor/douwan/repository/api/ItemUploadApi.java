/*
 * Retrofit interface that uploads a user-made quiz video item, with its answers, as a single
 * multipart POST.
 */
package com.ellelor.douwan.repository.api;

import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.model.UploadResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 上传视频和视频答案的接口
 */
public interface ItemUploadApi {

    /**
     * The text fields are RequestBody parts named by their annotations. The video and cover are
     * MultipartBody.Part values that carry their own part names and file names. The Observable
     * emits the server's Result wrapping an UploadResult.
     */
    @POST("/guess/items/uploadItem")
    @Multipart
    Observable<Result<UploadResult>> uploadItem(@Part("userId") RequestBody userId,
                                                @Part("type") RequestBody type,
                                                @Part("rightAnswer") RequestBody rightAnswer,
                                                @Part("wrongAnswer1") RequestBody wrongAnswer1,
                                                @Part("wrongAnswer2") RequestBody wrongAnswer2,
                                                @Part MultipartBody.Part video,
                                           @Part MultipartBody.Part cover);
}
