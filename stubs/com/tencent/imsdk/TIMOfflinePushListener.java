/* Stand-in for the Tencent IM SDK (TIM 3.x): receives offline push notifications. */
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
