/*
 * OkHttp interceptor whose level defaults to NONE and is set by a chained setter. At BASIC it logs
 * one line before sending and one after the reply arrives. The body is never read, so the reply
 * passes on untouched. If the call throws, only the first line is logged.
 */
package com.ellelor.douwan.repository.interceptor;

import com.ellelor.douwan.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its reply through Logger.logHttp. NONE logs nothing, BASIC logs the
 * method, address, status code and time taken.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC
    }

    private Level level = Level.NONE;

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        long start = System.nanoTime();
        Logger.logHttp("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // Nanoseconds divided by a million give whole milliseconds, e.g. 2,500,000 ns gives 2.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Logger.logHttp("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }
}
