/* Stand-in for the Tencent IM SDK (TIM 3.x): told when the user is forced offline or the signature expires. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
