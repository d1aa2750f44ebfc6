/*
 * Connects the IM SDK's status callbacks to BaseManager. init starts ImManager and registers both
 * listeners; after that, a forced logout or an expired user signature reaches handleResult with
 * 101 or 102, and connect and disconnect events reach notifyStatus with 104 or 105.
 */
package com.ellelor.douwan.im.session;

import android.content.Context;

import com.ellelor.douwan.session.BaseManager;
import com.ellelor.douwan.im.ImManager;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMUserStatusListener;

public class ImSessionManager extends BaseManager {


    private final TIMUserStatusListener userStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
            handleResult(101);
        }

        @Override
        public void onUserSigExpired() {
            handleResult(102);
        }
    };

    private final TIMConnListener connListener = new TIMConnListener() {
        @Override
        public void onConnected() {
            notifyStatus(104);
        }

        @Override
        public void onDisconnected(int code, String desc) {
            // The disconnect code and description are not forwarded; every disconnect reports only
            // 105.
            notifyStatus(105);
        }

        @Override
        public void onWifiNeedAuth(String name) {

        }
    };

    @Override
    public void init(Context ctx) {
        ImManager.getInstance().initialize(ctx);
        ImManager.getInstance().setupUserConfig(userStatusListener, connListener);
    }

}
