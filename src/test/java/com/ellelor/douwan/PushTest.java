/*
 * Exercises push handling under Robolectric, from the message or vendor callback through to the
 * screen a tap opens. Each test starts from a fresh phone login against StandInServer, with
 * ActivityTracker reporting no started activity. It then feeds a message, an offline push or a
 * vendor callback into TIMManager or a receiver. The checks read back the notifications held by
 * the NotificationManager shadow, the intents a tap produces and the offline-push token TIMManager
 * keeps. Tap chains are walked by hand: each next activity is built from the intent the previous
 * one started. Build.MANUFACTURER is overwritten by the vendor tests and restored after every
 * test.
 */
package com.ellelor.douwan;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ellelor.douwan.event.VideoInRepoEvent;
import com.ellelor.douwan.login.PhoneLogin;
import com.ellelor.douwan.receiver.HwPushMessageReceiver;
import com.ellelor.douwan.receiver.MiPushMessageReceiver;
import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.SplashActivity;
import com.ellelor.douwan.ui.activity.VideoListActivity;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the admin message and offline push notifications, the way a tap on them leads to My
 * videos, and the vendor receivers' tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Both are fetched when the test instance is built; notifications is the system service whose
     * shadow the tests read back by notification id.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Holds Build.MANUFACTURER as it was before the test, so tearDown can put it back after the
     * vendor tests overwrite it.
     */
    private String manufacturer;

    @Before
    public void setUp() throws Exception {
        // Called only for its effect of having StandInServer in place before the login request
        // goes out; the returned instance is not used.
        StandInServer.get();
        manufacturer = Build.MANUFACTURER;
        // Logging out first makes every test log in afresh, so the isLoggedIn wait below cannot
        // pass on a session left over from an earlier test.
        AppSession.logout();
        new PhoneLogin(app).login("13800000002", "123456");
        // The login completes asynchronously, so the test waits on isLoggedIn for at most 5000 ms;
        // idleUntil returns whether the condition came true, and the assert fails the setup if it
        // did not.
        assertTrue(StandInServer.idleUntil(AppSession::isLoggedIn, 5000));
        // the app is in the background: no activity of it is started
        ReflectionHelpers.setStaticField(ActivityTracker.class, "startedCount", 0);
    }

    @After
    public void tearDown() {
        // Without this, a "Xiaomi" or "HUAWEI" set by one vendor test would carry into whichever
        // test runs next.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /**
     * An admin message with type 1 in the background is announced with its title and text and
     * posts VideoInRepoEvent; tapping the notification goes through the splash and the main
     * screen to My videos.
     */
    @Test
    public void adminMessageNotifiesAndTapOpensMyVideos() throws Exception {
        // Collects every VideoInRepoEvent posted during the test; the check below asks for at
        // least one rather than exactly one.
        List<Object> events = new ArrayList<>();
        EventBus.getInstance().ofType(VideoInRepoEvent.class).subscribe(events::add);
        TIMMessage message = new TIMMessage();
        TIMCustomElem title = new TIMCustomElem();
        // The custom element's bytes carry the title. The offline push settings carry the body
        // text and the ext JSON, and the tap intent later repeats ext's type "1".
        title.setData("入库啦".getBytes(StandardCharsets.UTF_8));
        message.addElement(title);
        message.getOfflinePushSettings().setDescr("你的视频已入库");
        message.getOfflinePushSettings().setExt("{\"type\":\"1\"}".getBytes(StandardCharsets.UTF_8));
        // Delivers the message into the IM layer as if it had arrived from the "dw_admin" sender.
        TIMManager.getInstance().postNewMessage("dw_admin", message);

        // The notification is looked up under id 1, the id these pushes are posted with in this
        // test. Delivery is not synchronous, hence the bounded wait.
        assertTrue(StandInServer.idleUntil(() -> shadowOf(notifications).getNotification(1) != null, 5000));
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("入库啦", shadowOf(shown).getContentTitle().toString());
        assertEquals("你的视频已入库", shadowOf(shown).getContentText().toString());
        // from Android 8 a notification without a channel is dropped
        assertNotNull(shown.getChannelId());
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        assertTrue(events.size() >= 1);

        // getSavedIntent reads back the intent wrapped by the PendingIntent, which is what the
        // system would launch on a tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("type"));
        // Splash is set up with the tap intent, and the test waits for it to start its next
        // activity. MainActivity is built from that intent, and its first started activity must be
        // VideoListActivity, so type "1" survives both hops.
        ActivityController<?> splash = Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it on the
        // first non-null call instead of calling again after the wait.
        assertTrue(StandInServer.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 5000));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A tap on the notification while the main screen is still open reuses that screen, which
     * then opens My videos.
     */
    @Test
    public void tapWhileMainScreenRunsOpensMyVideos() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains whatever setup itself started, so the next getNextStartedActivity sees only what
        // the tap causes.
        shadowOf(main.get()).getNextStartedActivity();
        Intent tap = new Intent(app, SplashActivity.class).putExtra("type", "1");
        // MainActivity.start is given the running main screen as its context. The intent it starts
        // is handed back through newIntent, as the system does when it reuses a running screen,
        // and the screen must then open VideoListActivity.
        MainActivity.start(main.get(), tap);
        Intent reused = shadowOf(main.get()).getNextStartedActivity();
        main.newIntent(reused);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * An offline push without title gets the title of its type in the background, and none is
     * shown while the app is in the foreground.
     */
    @Test
    public void offlinePushNotifiesOnlyInBackground() throws Exception {
        // Cleared first so that a notification left under id 1 cannot make the null check below
        // fail.
        notifications.cancelAll();
        // A count of 1 marks one started activity, which is the foreground case that must post
        // nothing.
        ReflectionHelpers.setStaticField(ActivityTracker.class, "startedCount", 1);
        TIMManager.getInstance().postOfflinePushNotification(new TIMOfflinePushNotification("", "前台",
                "{\"type\":\"2\"}".getBytes(StandardCharsets.UTF_8), TIMGroupReceiveMessageOpt.ReceiveAndNotify));
        // The condition is never true, so this is a fixed 300 ms wait that gives any notification
        // time to appear before the null check.
        StandInServer.idleUntil(() -> false, 300);
        assertNull(shadowOf(notifications).getNotification(1));

        ReflectionHelpers.setStaticField(ActivityTracker.class, "startedCount", 0);
        TIMManager.getInstance().postOfflinePushNotification(new TIMOfflinePushNotification("", "后台",
                "{\"type\":\"1\"}".getBytes(StandardCharsets.UTF_8), TIMGroupReceiveMessageOpt.ReceiveAndNotify));
        assertTrue(StandInServer.idleUntil(() -> shadowOf(notifications).getNotification(1) != null, 5000));
        Notification shown = shadowOf(notifications).getNotification(1);
        // The push came with an empty title and type 1, and the posted notification carries the
        // type 1 title instead. The body text and the type extra pass through unchanged.
        assertEquals("入库提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("后台", shadowOf(shown).getContentText().toString());
        assertEquals("1", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("type"));
    }

    /**
     * On a Xiaomi device the MiPush register result hands its id to IM as the offline-push token
     * (business id 3183), a failed one hands nothing, and a tapped MiPush notification opens the
     * splash with its type.
     */
    @Test
    public void miPushHandsTokenAndTapOpensSplash() throws Exception {
        // Build.MANUFACTURER is a static final field, so it is changed through reflection rather
        // than assigned.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        MiPushMessageReceiver receiver = new MiPushMessageReceiver();
        // Result code 0 with the argument "mi-reg-1" is the successful register result.
        receiver.onReceiveRegisterResult(app, command("register", "mi-reg-1", 0));
        // token() is null until a token has been handed over, so the condition checks for null
        // before comparing the stored string.
        assertTrue(StandInServer.idleUntil(() -> token() != null && "mi-reg-1".equals(ReflectionHelpers.getField(token(), "token")), 5000));
        // MiPush tokens are paired with business id 3183 and HMS tokens with 3184, so a mix-up
        // between the two receivers shows here.
        assertEquals(3183L, (long) ReflectionHelpers.getField(token(), "bussid"));

        // A non-zero result code with a null argument is a failed register. The stored token must
        // still be "mi-reg-1" afterwards, so the failure overwrites nothing.
        new MiPushMessageReceiver().onReceiveRegisterResult(app, command("register", null, 70000001));
        // Fixed 300 ms wait, as above, since a failure produces no change to wait for.
        StandInServer.idleUntil(() -> false, 300);
        assertEquals("mi-reg-1", ReflectionHelpers.getField(token(), "token"));

        MiPushMessage tapped = new MiPushMessage();
        tapped.getExtra().put("type", "1");
        receiver.onNotificationMessageClicked(app, tapped);
        // The receiver starts the splash from the application context, so the intent is read from
        // the application's shadow. Starting an activity from a non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK, which the last assert checks.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("type"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * On a Huawei device the HMS token goes to IM with business id 3184, and a tapped HMS
     * notification is cancelled.
     */
    @Test
    public void hmsHandsTokenAndCancelsTappedNotification() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        HwPushMessageReceiver receiver = new HwPushMessageReceiver();
        receiver.onToken(app, "hw-token-1", new Bundle());
        assertTrue(StandInServer.idleUntil(() -> token() != null && "hw-token-1".equals(ReflectionHelpers.getField(token(), "token")), 5000));
        assertEquals(3184L, (long) ReflectionHelpers.getField(token(), "bussid"));

        // Posts a notification under id 7 so there is something to cancel; the pushNotifyId extra
        // names that same id.
        notifications.notify(7, new Notification.Builder(app).setContentTitle("hms").build());
        Bundle extras = new Bundle();
        extras.putInt("pushNotifyId", 7);
        receiver.onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        assertNull(shadowOf(notifications).getNotification(7));
    }

    // ---- helpers ----

    private static TIMOfflinePushToken token() {
        // Reads TIMManager's private offlinePushToken field, which holds the last token handed
        // over together with its business id.
        return ReflectionHelpers.getField(TIMManager.getInstance(), "offlinePushToken");
    }

    /**
     * The register result is filled in through reflection. singletonList accepts a null argument,
     * which is how the failed register is built, and result code 0 means success.
     */
    private static MiPushCommandMessage command(String command, String argument, long resultCode) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        ReflectionHelpers.setField(message, "command", command);
        ReflectionHelpers.setField(message, "commandArguments", Collections.singletonList(argument));
        ReflectionHelpers.setField(message, "resultCode", resultCode);
        return message;
    }
}
