/*
 * Handles Xiaomi push callbacks. It records the topic or alias of notifications that arrive or are
 * clicked. On a click it opens the splash activity and passes along the push's type extra. It
 * keeps the registration id from a successful register command and reports it to PushRegistrar as
 * the push token whenever a command result arrives.
 */
package com.ellelor.douwan.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ellelor.douwan.im.PushRegistrar;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private final String tag = "MiPushMessageReceiver";
    /**
     * Set only by a register command whose result code is 0, and kept across later command
     * results.
     */
    private String regId;
    private String topic;
    private String alias;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.e(tag, "onNotificationMessageArrived is called. " + message.toString());
        // The topic takes priority; the alias is recorded only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.e(tag, "onNotificationMessageClicked is called. " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
        //点击通知，打开启动页
        Intent intent = new Intent();
        // The activity is named by a string built from the package name, so package a.b opens
        // a.b.ui.activity.SplashActivity. FLAG_ACTIVITY_NEW_TASK is needed because the start comes
        // from a receiver context, not an activity.
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".ui.activity.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the value under "type" in the push extras is handed to the splash screen.
        intent.putExtra("type", message.getExtra().get("type"));
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(tag, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there are none; for a successful register
        // command it becomes regId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        log = "cmd: " + command + " | " + "arg: " + cmdArg1 + " | " + "result: " + message.getResultCode() + " | " + "reason: " + message.getReason();
        Log.d(tag, log);
        if ("register".equals(command)) {
            // A result code of 0 marks success; with any other code, regId keeps whatever value it
            // had before.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        }
        // This runs for every command result; on failure the earlier regId, if any, is reported
        // again.
        if (regId != null) {
            PushRegistrar.getInstance().reportToken(regId);
        }
        Log.d(tag, "regId: " + regId);
    }

}
