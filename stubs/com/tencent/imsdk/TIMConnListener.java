/* Stand-in for the Tencent IM SDK (TIM 3.x): told about connection changes. */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
