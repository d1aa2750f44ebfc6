/*
 * OkHttp interceptor that copies each outgoing request with Accept set to application/json,
 * replacing any Accept value already set, and sends the copy on.
 */
package com.ellelor.douwan.repository.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every request to the game server carries: the app asks for JSON replies.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .build();
        return chain.proceed(request);
    }
}
