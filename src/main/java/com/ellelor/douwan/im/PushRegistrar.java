/*
 * Registers the device with a vendor push service chosen from Build.MANUFACTURER and reports push
 * tokens to the IM SDK. register starts Xiaomi registration directly; for Huawei it builds an API
 * client, connects it, and after connection fetches a token on a background thread. reportToken
 * repeats the manufacturer test to pair a token with the matching business id before handing it to
 * TIMManager. Devices from other manufacturers get neither registration nor token reporting.
 */
package com.ellelor.douwan.im;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Locale;

public class PushRegistrar {

    private static PushRegistrar instance;

    /**
     * Business id sent with Xiaomi tokens in reportToken; huaweiBusinessId plays the same role for
     * Huawei tokens.
     */
    private long xiaomiBusinessId = 3183;
    private long huaweiBusinessId = 3184;

    private String xiaomiAppId = "YOUR_XIAOMI_APP_ID";  // 需替换为实际的 appid
    private String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY"; // 需替换为实际的 appkey

    /**
     * Kept in a field because the token thread started from onConnected reads it after register
     * has returned.
     */
    private HuaweiApiClient huaweiClient;
    private TIMCallBack tokenCallback = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    };
    public static PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();
        }
        return instance;
    }

    /**
     * 按设备厂商注册小米或华为的离线推送。
     */
    public void register(Context context) {
        String manufacturer = Build.MANUFACTURER;
        // Locale.ENGLISH makes the lowercasing independent of the device locale, so "XIAOMI" and
        // "Xiaomi" both become "xiaomi"; contains also matches longer names that hold the word.
        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            MiPushClient.registerPush(context, xiaomiAppId, xiaomiAppKey);
        } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            // A new client is built on each Huawei call, replacing any client already held in the
            // field.
            huaweiClient = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            // The token is awaited on a new thread because await blocks until the
                            // result arrives, which would otherwise hold up the connection
                            // callback.
                            new Thread() {
                                public void run() {
                                    PendingResult<TokenResult> tokenResult =
                                            HuaweiPush.HuaweiPushApi.getToken(huaweiClient);

                                    tokenResult.await();
                                }
                            }.start();
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {

                        }
                    })
                    .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .build();
            // Connecting is asynchronous; the token request starts only once onConnected fires.
            huaweiClient.connect();
        }
    }

    /**
     * 把厂商推送的 Token 上报给 IM，实现厂商推送的绑定。
     */
    public void reportToken(String token) {
        String manufacturer = Build.MANUFACTURER;
        // Mirrors the test in register: on a Huawei device the token goes out with
        // huaweiBusinessId, and on a device that is neither Xiaomi nor Huawei the method does
        // nothing.
        if (manufacturer.toLowerCase(Locale.ENGLISH).contains("xiaomi")) {
            TIMOfflinePushToken miToken = new TIMOfflinePushToken(xiaomiBusinessId, token);
            TIMManager.getInstance().setOfflinePushToken(miToken, tokenCallback);
        } else if (manufacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {
            TIMOfflinePushToken hwToken = new TIMOfflinePushToken(huaweiBusinessId, token);
            TIMManager.getInstance().setOfflinePushToken(hwToken, tokenCallback);
        }
    }
}
