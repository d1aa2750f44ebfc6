/*
 * Reusable RxJava transformers: one sets the threads a server call runs and answers on, the other
 * turns the server's Result envelope into its data or an error.
 */
package com.ellelor.douwan.util;

import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.repository.codes.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers shared by the server calls.
 */
public class RxUtil {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {
        // subscribeOn runs the upstream subscription, and so the network work, on io; observeOn
        // moves every later step to the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the response envelope: state 200 emits its data (none when the data is null), any
     * other state fails with an ApiException that carries the state and the message.
     */
    public static <T> ObservableTransformer<Result<T>, T> unwrapTransformer() {
        // Each envelope becomes at most one item or an error: state 200 with data emits the data,
        // state 200 with null data completes with nothing, and state 500 fails with
        // ApiException(500, message).
        return upstream -> upstream.flatMap(result -> {
            if (result.state() != 200) {
                return Observable.error(new ApiException(result.state(), result.message()));
            }
            // RxJava 2 cannot emit null, so a null data becomes an empty Observable.
            return result.data() == null ? Observable.<T>empty() : Observable.just(result.data());
        });
    }
}
