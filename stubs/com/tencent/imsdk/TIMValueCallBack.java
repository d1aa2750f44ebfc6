/* Stand-in for the Tencent IM SDK (TIM 3.x): callback for calls that answer with a value. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
