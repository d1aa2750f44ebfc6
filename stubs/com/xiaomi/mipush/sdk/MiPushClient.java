/* Stand-in for the Xiaomi MiPush SDK: push registration. There is no push server, so
   registering only keeps the app id and key; no register result is ever delivered. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String appId;
    private static String appKey;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
    }
}
