/*
 * Handles Huawei push callbacks: it dismisses a notification the user tapped, logs passed-through
 * message payloads, and forwards each token it receives to PushRegistrar.
 */
package com.ellelor.douwan.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.ellelor.douwan.im.PushRegistrar;

public class HwPushMessageReceiver extends PushReceiver {
    private final String tag = "HwPushMessageReceiver";
    /**
     * Both written and read only in onToken, just before the token is reported.
     */
    private String token = "";

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only the two tap events are handled; any other event is ignored.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            // An id of 0 is the getInt default, meaning the extras carried no notification id, so
            // nothing is cancelled.
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
            Log.e(tag, content);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload bytes are decoded as UTF-8. A decoding failure is caught and printed,
            // and the method still returns false.
            String content = "收到一条Push消息： " + new String(msg, "UTF-8");
            Log.e(tag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        this.token = token;
        // Reported on every callback, even when the token is the same as the one received before.
        PushRegistrar.getInstance().reportToken(this.token);
        Log.e(tag, content);
    }
}
