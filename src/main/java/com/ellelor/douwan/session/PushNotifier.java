/*
 * Turns IM SDK push messages into system notifications and records stock-in events. Both entry
 * points pass the push's ext payload through handleExtPayload: onMessage for online messages and
 * onOfflineNotification for offline pushes. handleExtPayload returns a type string, and for type
 * "1" it also inserts a VideoEntry and posts a VideoInRepoEvent. A notification is shown only
 * while the app is in the background. It opens SplashActivity with that type as the "type" extra.
 */
package com.ellelor.douwan.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.douwan.ActivityTracker;
import com.ellelor.douwan.R;
import com.ellelor.douwan.event.VideoInRepoEvent;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.database.enrty.VideoEntry;
import com.ellelor.douwan.ui.activity.SplashActivity;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.UUID;

public class PushNotifier {
    private static PushNotifier instance;

    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    /**
     * Type "1" maps to one fixed title; every other type, including the "-1" default and null,
     * maps to the general title.
     */
    private String titleForType(String type) {
        return TextUtils.equals(type, "1") ? "入库提醒" : "系统消息";
    }

    /**
     * The ext bytes are decoded with the default charset and parsed as JSON. A null ext yields
     * "-1", and so does a payload that parses to null. A JSON object without a "type" key yields
     * null, which callers treat like any type other than "1". The inserted entry is keyed by a
     * random UUID and carries the current session token.
     */
    private String handleExtPayload(byte[] ext) {
        String type = "-1";
        JSONObject jsonObject = null;
        if (ext != null) {
            jsonObject = JSON.parseObject(new String(ext));
        }
        if (jsonObject != null) {
            type = jsonObject.getString("type");
            if (TextUtils.equals(type, "1")) {
                DataRepository.getDatabase().videoDao()
                        .insert(new VideoEntry(UUID.randomUUID().toString(),
                                AppSession.getToken(), true));
                EventBus.getInstance().post(new VideoInRepoEvent());
            }
        }
        return type;
    }

    private void showNotification(String title, String message, String target) {
        Intent intent = new Intent(AppSession.getAppContext(), SplashActivity.class);
        intent.putExtra("type", target);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose "type" extra is overwritten with the latest target.
        PendingIntent pi = PendingIntent.getActivity(AppSession.getAppContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Vibration pattern in milliseconds: wait 0, vibrate 300, pause 100.
        long[] pattern = {0, 300, 100};
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(AppSession.getAppContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pi)
                    .setSound(Uri.parse("android.resource://" + AppSession.getAppContext()
                            .getPackageName() + "/" + R.raw.push))
                    .setVibrate(pattern);
            NotificationManager notificationManager =
                    (NotificationManager) AppSession.getAppContext()
                            .getSystemService(AppSession.getAppContext().NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 a notification without a channel is dropped.
                notificationManager.createNotificationChannel(new NotificationChannel("push", "推送", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("push");
            }
            // The fixed id 1 makes each new push replace the previous notification instead of
            // stacking.
            notificationManager.notify(1, builder.build());
        } else {
            // Below API 16 the support builder gets the same settings, with no channel.
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(AppSession.getAppContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pi)
                    .setSound(Uri.parse("android.resource://" + AppSession.getAppContext()
                            .getPackageName() + "/" + R.raw.push))
                    .setVibrate(pattern);
            NotificationManager notificationManager =
                    (NotificationManager) AppSession.getAppContext()
                            .getSystemService(AppSession.getAppContext().NOTIFICATION_SERVICE);
            notificationManager.notify(1, compatBuilder.build());
        }
    }

    public void onMessage(final TIMMessage message) {
        TIMMessageOfflinePushSettings settings = message.getOfflinePushSettings();
        String text = settings.getDescr();
        long count = message.getElementCount();
        TIMMessageExt messageExt = new TIMMessageExt(message);
        // Only unread messages can produce a notification. The title is the data of the last
        // custom element; if there is none, the type's default title is used.
        if (!messageExt.isRead()) {
            String title = null;
            for(int i = 0; i < count; i++) {
                TIMElem elem = message.getElement(i);
                if (elem.getType() == TIMElemType.Custom) {
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    title = new String(customElem.getData());
                }
            }
            // The payload is handled for every unread message, even when no notification follows,
            // so a stock-in entry is also recorded while the app is in the foreground.
            String target = handleExtPayload(settings.getExt());
            if (!TextUtils.isEmpty(text) && !ActivityTracker.isAppForeground()) {
                showNotification(TextUtils.isEmpty(title) ? titleForType(target) : title,
                        text, target);
            }
        }
        TIMConversation conversation = message.getConversation();
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        // Runs for every message, read or not, and marks its whole conversation as read.
        conversationExt.setReadMessage(null, null);
    }

    public void onOfflineNotification(TIMOfflinePushNotification notification) {
        String target = handleExtPayload(notification.getExt());
        if (!ActivityTracker.isAppForeground()) {
            // A missing title is written into the notification object itself, so the shown title
            // and the object agree.
            if (TextUtils.isEmpty(notification.getTitle())) {
                notification.setTitle(titleForType(target));
            }
            showNotification(notification.getTitle(), notification.getContent(), target);
        }
    }
}
