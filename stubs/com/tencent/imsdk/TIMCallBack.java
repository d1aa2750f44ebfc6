/* Stand-in for the Tencent IM SDK (TIM 3.x): callback for calls that report plain success or an error. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
