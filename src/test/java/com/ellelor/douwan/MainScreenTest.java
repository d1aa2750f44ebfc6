/*
 * Drives MainActivity under Robolectric against the routes that StandInServer answers, checking
 * the race ticker, join outcomes, the screen's clicks, the schedule and settings dialogs, the user
 * display and IM-driven notices. Each test builds the screen with open(), sometimes logging in
 * first through logIn(). It then idles the main looper through StandInServer.idleUntil until the
 * expected view state, toast or started intent appears. Routes swapped by replace() are remembered
 * and put back in tearDown, and the session is logged out before and after each test, so tests
 * share one server and one RaceTracker singleton without carrying state over. Helpers walk the
 * window's view tree to find views by text or content description.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.douwan.binding.MainBinding;
import com.ellelor.douwan.event2.TextEventHub;
import com.ellelor.douwan.event2.TextEventNotifier;
import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.login.PhoneLogin;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.GameApi;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.activity.GessingActivity;
import com.ellelor.douwan.ui.activity.LoginListActivity;
import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.SplashActivity;
import com.ellelor.douwan.ui.activity.FillProfileActivity;
import com.ellelor.douwan.ui.activity.RankingActivity;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.UserAccountActivity;
import com.ellelor.douwan.ui.activity.VideoFullScreenActivity;
import com.ellelor.douwan.ui.activity.VideoListActivity;
import com.ellelor.douwan.ui.activity.VideoRecordActivity;
import com.ellelor.douwan.ui.activity.WebViewActivity;
import com.ellelor.douwan.ui.common.RaceTracker;
import com.ellelor.douwan.ui.dialog.RaceSchedulerDialog;
import com.ellelor.douwan.ui.dialog.SettingsDialog;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Md5Util;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the main screen, tapped through on the real screen against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Phone number used by logIn() and the reconnect test; with the password "123456" the server
     * must accept it, since logIn() asserts the session becomes logged in.
     */
    private static final String PHONE = "13800000001";

    /**
     * Original handler of each route swapped by replace(), keyed by path; only the first swap per
     * path is stored, so tearDown restores the handler from before the test rather than one set
     * partway through it.
     */
    private final Map<String, StubServer.Handler> replaced = new HashMap<>();
    /**
     * Null until open() or pushTypeOneOpensVideoList builds the screen; tearDown checks it before
     * finishing the lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Data binding of the content view's first child, taken in open(); pushTypeOneOpensVideoList
     * never sets it.
     */
    private MainBinding binding;

    @Before
    public void setUp() throws Exception {
        // StandInServer.get() runs ahead of the logout and the tracker stop.
        StandInServer.get();
        LogoutHelper.logout();
        // Stops the singleton tracker so a refresh left running by an earlier test does not feed
        // this test's screen.
        RaceTracker.getInstance().stop();
    }

    @After
    public void tearDown() throws Exception {
        // A test that fails before open() leaves controller null.
        if (controller != null) {
            // Runs the rest of the screen's lifecycle so it ends with the test.
            controller.pause().stop().destroy();
        }
        // Puts back each original handler so the next test sees the server's normal routes.
        for (Map.Entry<String, StubServer.Handler> entry : replaced.entrySet()) {
            StandInServer.get().route(entry.getKey(), entry.getValue());
        }
        // Logging out again leaves no session behind for the next test.
        LogoutHelper.logout();
    }

    /**
     * The current race, its tip and the joiner count that the server gives reach the ticker; the
     * entrance shows instead of the schedule.
     */
    @Test
    public void showsCurrentRaceWithJoinersFromTheServer() throws Exception {
        // Logs in a second phone directly through UserApi to get a user id, so the join below
        // counts someone other than the screen's user.
        String other = userId("13800000002");
        RaceList.RaceInfo current = currentRace();
        // Joins that user before the screen opens so the race has at least one joiner;
        // blockingFirst waits for the reply.
        DataRepository.getService(RaceApi.class).joinRace(other, current.getRaceId(), "0").blockingFirst();

        open();
        assertTrue(idleUntilTicker(current.getTips()));
        // The expected count is read back from the server rather than assumed, since earlier joins
        // from other tests may also count.
        int joiners = DataRepository.getService(GameApi.class).getJoiners(current.getRaceId()).blockingFirst().data().getJoiners();
        // The entrance tip is main_entrance_tip with the count filled in; for example, 3 joiners
        // puts "3" into the formatted string.
        assertTrue(idleUntilTicker(activity.getString(R.string.main_entrance_tip, String.valueOf(joiners))));
        assertEquals(View.VISIBLE, binding.raceEntrance.getVisibility());
        assertEquals(View.GONE, binding.raceSchedule.getVisibility());
    }

    /**
     * With no race on the server the no-race text shows.
     */
    @Test
    public void showsNoRaceTextWithoutRaces() throws Exception {
        // Replaces the race list with an empty one carrying the current time, so the screen takes
        // its no-race branch.
        replace("/guess/sing/raceList", p -> {
            Map<String, Object> list = new HashMap<>();
            list.put("timestamp", System.currentTimeMillis());
            list.put("races", new ArrayList<>());
            return list;
        });
        open();
        // idleUntil returns false if the condition is still unmet after 5000 ms, which fails the
        // assertion.
        assertTrue(StandInServer.idleUntil(() -> binding.noRaceText.getVisibility() == View.VISIBLE, 5000));
        assertTrue(StandInServer.visibleTexts(screen()).contains(activity.getString(R.string.no_have_race)));
    }

    /**
     * Logged in, the join click joins the current race and opens the race screen with the race, the
     * joiners and the relive-card flag; logged out it opens the login chooser.
     */
    @Test
    public void joinOpensRaceScreenOrLogin() throws Exception {
        open();
        RaceList.RaceInfo current = currentRace();
        assertTrue(idleUntilTicker(current.getTips()));
        // The user is not logged in yet, so the click goes to LoginListActivity without joining.
        binding.joinRaceButton.performClick();
        assertEquals(LoginListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After logging in, the same button joins; the intent carries race_id of the current race
        // and total_joiners of at least 1, this user included.
        logIn();
        binding.joinRaceButton.performClick();
        Intent race = nextStarted();
        assertEquals(GessingActivity.class.getName(), race.getComponent().getClassName());
        assertEquals(current.getRaceId(), race.getStringExtra("race_id"));
        assertTrue(race.getIntExtra("total_joiners", 0) >= 1);
        assertTrue(race.hasExtra("max_relive_card"));
    }

    /**
     * The join states other than 200: 1001 and 1002 toast, 1004 and 1011 open the enter-race share
     * (request 1) whose RESULT_OK opens the schedule, others toast the failure.
     */
    @Test
    public void joinStatesOtherThanSuccess() throws Exception {
        logIn();
        open();
        assertTrue(idleUntilTicker(currentRace().getTips()));
        // A one-element array lets the handler lambda read a state that each step below sets just
        // before clicking.
        int[] state = new int[1];
        // Every join now fails with the chosen state and the message "no".
        replace("/guess/sing/joinRace", p -> StubServer.Reply.fail(state[0], "no"));

        state[0] = 1002;
        binding.joinRaceButton.performClick();
        // toastTextId maps the latest toast back to a string id, so each branch is told apart by
        // its text.
        assertTrue(StandInServer.idleUntil(() -> R.string.join_race_fail_race_no_started == toastTextId(), 5000));
        state[0] = 1001;
        binding.joinRaceButton.performClick();
        assertTrue(StandInServer.idleUntil(() -> R.string.join_race_fail_race_finished == toastTextId(), 5000));
        // 1099 stands for any state without its own branch, which falls to the generic
        // join_race_fail.
        state[0] = 1099;
        binding.joinRaceButton.performClick();
        assertTrue(StandInServer.idleUntil(() -> R.string.join_race_fail == toastTextId(), 5000));

        // Of the two share states, only 1004 is exercised here; it starts ShareActivity instead of
        // toasting.
        state[0] = 1004;
        binding.joinRaceButton.performClick();
        Intent[] share = new Intent[1];
        assertTrue(StandInServer.idleUntil(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        // Returning RESULT_OK for that intent goes through the activity's result handling, which
        // opens the schedule dialog.
        shadowOf(activity).receiveResult(share[0], Activity.RESULT_OK, new Intent());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RaceSchedulerDialog);
    }

    /**
     * Each of the ten clicks of the screen reaches its action.
     */
    @Test
    public void tenClicksReachTheirActions() throws Exception {
        logIn();
        open();
        assertTrue(idleUntilTicker(currentRace().getTips()));
        // The decor view, so click() searches the whole window.
        View root = screen();

        // click() matches by text prefix, so a label carrying extra text after the resource string
        // still matches.
        click(root, activity.getString(R.string.main_rules));
        Intent rules = nextStarted();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page is a WebViewActivity whose webview_url ends with Ruler.html.
        assertTrue(rules.getStringExtra("webview_url").endsWith("Ruler.html"));
        click(root, activity.getString(R.string.main_ranking));
        assertEquals(RankingActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(root, activity.getString(R.string.main_demo));
        assertEquals(VideoFullScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The balance and works entries are found by the literal prefixes 余额 and 作品 rather than by
        // string resources.
        click(root, "余额");
        assertEquals(UserAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(root, "作品");
        assertEquals(VideoListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(root, activity.getString(R.string.main_record));
        assertEquals(VideoRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The share and schedule buttons are clicked through the binding directly.
        binding.shareButton.performClick();
        assertEquals(ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
        binding.raceScheduleButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RaceSchedulerDialog);
        // The settings control is found by its content description instead of by text.
        View settings = findByDescription(root, activity.getString(R.string.main_settings));
        settings.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsDialog);
    }

    /**
     * The schedule dialog shows the tracker's races scrolled to the current one; with no list it
     * toasts instead.
     */
    @Test
    public void scheduleDialogShowsRacesOrToasts() throws Exception {
        open();
        // Waiting on the ticker first ensures the tracker holds a list before the dialog reads it.
        assertTrue(idleUntilTicker(currentRace().getTips()));
        RaceSchedulerDialog.showForCurrentRaces(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        List<RaceList.RaceInfo> races = RaceTracker.getInstance().getCurrentRaceList().getRaces();
        // The wheel has one adapter entry per tracked race, and its selection is the index
        // getCurrentRaceIndex picks from that same list.
        assertEquals(races.size(), wheel.getAdapter().getCount());
        assertEquals(RaceList.getCurrentRaceIndex(races), wheel.getSelectedPosition());

        // With the list route failing with 500 and the tracker restarted, the tracker's list
        // becomes null and the dialog toasts no_have_race instead of opening.
        replace("/guess/sing/raceList", p -> StubServer.Reply.fail(500, "down"));
        RaceTracker.getInstance().restart();
        assertTrue(StandInServer.idleUntil(() -> RaceTracker.getInstance().getCurrentRaceList() == null, 5000));
        RaceSchedulerDialog.showForCurrentRaces(activity);
        assertEquals(R.string.no_have_race, toastTextId());
    }

    /**
     * A reconnect (status 104, here from signing in) while the race list is still on its way
     * fetches it again and drops the earlier request: from then on one request goes out per
     * refresh, on the looper's clock, not two.
     */
    @Test
    public void reconnectWhileFetchingKeepsOneRefresh() throws Exception {
        // The latch holds the first list request open on the server side until the reconnect's
        // request has gone out.
        CountDownLatch held = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        replace("/guess/sing/raceList", p -> {
            // Only the first request blocks; incrementAndGet numbers it 1, and later requests
            // return an empty list at once.
            if (asked.incrementAndGet() == 1) {
                try {
                    // Bounded at 10 seconds so a missing countDown cannot hang the test.
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            Map<String, Object> list = new HashMap<>();
            list.put("timestamp", System.currentTimeMillis());
            list.put("races", new ArrayList<>());
            return list;
        });
        open();
        // Waits until the first request is in flight and held.
        assertTrue(StandInServer.idleUntil(() -> asked.get() == 1, 5000));
        // Signing in produces the reconnect status that makes the tracker fetch again, seen as a
        // second request while the first is still held.
        new PhoneLogin(RuntimeEnvironment.getApplication()).login(PHONE, "123456");
        assertTrue(StandInServer.idleUntil(() -> asked.get() >= 2, 5000));
        // Releases the first request; its late reply must not start a second refresh cycle.
        held.countDown();
        // A condition that never holds simply idles the looper for the full 500 ms.
        StandInServer.idleUntil(() -> false, 500);

        int before = asked.get();
        // Advances the main looper's clock by 60 seconds; the test expects exactly one more
        // request in that span, and a second live cycle would add another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        StandInServer.idleUntil(() -> false, 500);
        assertEquals(before + 1, asked.get());
    }

    /**
     * The settings sheet opens the profile with the cached user, and logs out: the stored account
     * is cleared, the session ends and the screen forgets the user.
     */
    @Test
    public void settingsOpenProfileAndLogOut() throws Exception {
        logIn();
        open();
        // Only the first two characters of the formatted my_money label are matched, so the check
        // does not depend on the balance that follows them.
        assertTrue(idleUntilShown(activity.getString(R.string.my_money, "0.0").substring(0, 2)));
        SettingsDialog.show(activity);
        // Idles 100 ms so the sheet is shown before its rows are clicked.
        StandInServer.idleUntil(() -> false, 100);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(sheet, activity.getString(R.string.settings_profile));
        Intent profile = nextStarted();
        assertEquals(FillProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile extra's user id is compared with the session token, so this assertion relies
        // on the token being the user id.
        assertEquals(AppSession.getToken(), ((UserInfo) profile.getSerializableExtra("com.ellelor.douwan.EXTRA.USER_INFO_FOR_PROFILE")).getUserId());

        // A fresh sheet is opened for the logout row.
        SettingsDialog.show(activity);
        StandInServer.idleUntil(() -> false, 100);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.settings_logout));
        StandInServer.idleUntil(() -> false, 200);
        assertFalse(AppSession.isLoggedIn());
        // Logout leaves the stored account as the empty string.
        assertEquals("", Preferences.getAccount());
        // With no user, the balance shows my_money formatted with "0", unlike the "0.0" prefix
        // matched while logged in.
        assertTrue(StandInServer.visibleTexts(screen()).contains(activity.getString(R.string.my_money, "0")));
    }

    /**
     * The user that the server holds (balance, relive cards, videos) shows once it is fetched.
     */
    @Test
    public void showsTheFetchedUser() throws Exception {
        logIn();
        // Fetches the same user the screen will show, so the expected values come from the server.
        UserInfo user = DataRepository.getService(UserApi.class).getUser(AppSession.getToken()).blockingFirst().data();
        open();
        assertTrue(idleUntilShown(activity.getString(R.string.my_money, String.valueOf(user.getBalance()))));
        assertTrue(idleUntilShown(activity.getString(R.string.my_music, user.getSingNum())));
    }

    /**
     * A user-cache listener that stops listening on its first notice leaves the notice going on:
     * the cached user, changed and passed back as the screens do, reaches the main screen.
     */
    @Test
    public void listenerLeavingOnItsNoticeKeepsTheScreenUpdating() throws Exception {
        logIn();
        open();
        UserInfo user = UserInfoCache.getInstance().getUser(AppSession.getToken());
        // Relive cards show as x followed by the count; for example, 2 cards shows "x2".
        assertTrue(idleUntilShown("x" + user.getResCardNum()));
        // This listener removes itself inside onNotify, changing the hub's listener set during a
        // notice; the screen's own listener must still be called.
        TextEventHub.addListener(new TextEventNotifier.Listener() {
            @Override
            public void onNotify(List<String> ids) {
                TextEventHub.removeListener(this);
            }
        });
        // Changing the count and passing the user back through updateUser is what sends the
        // notice.
        user.setResCardNum(user.getResCardNum() + 1);
        UserInfoCache.getInstance().updateUser(user);
        assertTrue(idleUntilShown("x" + user.getResCardNum()));
    }

    /**
     * A message from the admin with ext type 1 stores an unread video, and the main screen shows
     * the unread mark.
     */
    @Test
    public void adminVideoMessageShowsUnreadMark() throws Exception {
        logIn();
        open();
        // The mark is the first non-text child beside the 作品 label, and it starts hidden.
        View mark = unreadMark();
        assertEquals(View.GONE, mark.getVisibility());

        // Builds an IM message with a custom element and offline-push settings whose ext JSON has
        // type "1", the type this test pairs with a video notice.
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("新视频".getBytes());
        message.addElement(elem);
        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setDescr("你的视频已入库");
        settings.setExt("{\"type\":\"1\"}".getBytes());
        message.setOfflinePushSettings(settings);
        // Posted as coming from dw_admin.
        TIMManager.getInstance().postNewMessage("dw_admin", message);

        assertTrue(StandInServer.idleUntil(() -> mark.getVisibility() == View.VISIBLE, 5000));
        // Besides the mark, the message table must hold a matching row for this user's token.
        assertTrue(DataRepository.getDatabase().messageDao().count(AppSession.getToken(), true) > 0);
    }

    /**
     * Signed in elsewhere (101), the user is logged out and told so.
     */
    @Test
    public void kickedOutLogsOutAndToasts() throws Exception {
        logIn();
        open();
        // Makes the IM SDK report a forced offline, the signed-in-elsewhere path.
        TIMManager.getInstance().postForceOffline();
        assertTrue(StandInServer.idleUntil(() -> !AppSession.isLoggedIn(), 5000));
        assertEquals(R.string.kickout_relogin, toastTextId());
    }

    /**
     * The push that a notification tap carries ("type" 1) reaches the main screen through the
     * launcher and opens the video list.
     */
    @Test
    public void pushTypeOneOpensVideoList() throws Exception {
        logIn();
        // An intent shaped like a notification tap: the string extra type "1", aimed at
        // SplashActivity.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("type", "1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent[] main = new Intent[1];
        // SplashActivity forwards to MainActivity; its started intent is captured along with the
        // extras.
        assertTrue(StandInServer.idleUntil(() -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null, 5000));
        // MainActivity built from that forwarded intent starts VideoListActivity by itself, with
        // no click.
        controller = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        activity = controller.get();
        assertEquals(VideoListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Builds MainActivity and runs it through create, start and resume, then takes the binding
     * from the content view's root child.
     */
    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Logs in through the phone login; the session's connected status restarts the race tracker of
     * screens still open from other tests, so the tracker is stopped again for this test's screen.
     */
    private void logIn() throws Exception {
        // Waits for the login, then idles another 300 ms so the tracker restart caused by the
        // connection has run before it is stopped.
        new PhoneLogin(RuntimeEnvironment.getApplication()).login(PHONE, "123456");
        assertTrue(StandInServer.idleUntil(AppSession::isLoggedIn, 5000));
        StandInServer.idleUntil(() -> false, 300);
        RaceTracker.getInstance().stop();
    }

    /**
     * Logs in directly through UserApi with the MD5 of the shared password and returns that user's
     * id; blockingFirst waits for the reply.
     */
    private static String userId(String phone) {
        return DataRepository.getService(UserApi.class).login(phone, Md5Util.md5("123456")).blockingFirst().data().getUserId();
    }

    /**
     * Asks the server for the list and returns the race at the index getCurrentRaceIndex selects.
     */
    private static RaceList.RaceInfo currentRace() {
        List<RaceList.RaceInfo> races = DataRepository.getService(RaceApi.class).getRaceList().blockingFirst().data().getRaces();
        return races.get(RaceList.getCurrentRaceIndex(races));
    }

    /**
     * route returns the handler it replaced; putIfAbsent keeps the first one, so replacing the
     * same path twice still restores the original.
     */
    private void replace(String path, StubServer.Handler handler) throws Exception {
        StubServer.Handler old = StandInServer.get().route(path, handler);
        replaced.putIfAbsent(path, old);
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Matches any shown text that contains the string, polling for up to 5000 ms.
     */
    private boolean idleUntilShown(String text) throws InterruptedException {
        return StandInServer.idleUntil(() -> StandInServer.visibleTexts(screen()).stream().anyMatch(t -> t.contains(text)), 5000);
    }

    /**
     * Waits until the ticker has been given the text.
     */
    private boolean idleUntilTicker(String text) throws InterruptedException {
        // Compares each TextView child of the ticker with the full text for an exact match.
        BooleanSupplier given = () -> {
            for (int i = 0; i < binding.scrollTextView.getChildCount(); i++) {
                if (((TextView) binding.scrollTextView.getChildAt(i)).getText().toString().equals(text)) {
                    return true;
                }
            }
            return false;
        };
        // a screen left open by another test may have taken the tracker's answer before this one
        // listened; the tracker then fetches again as on a reconnect (status 104)
        if (StandInServer.idleUntil(given, 5000)) {
            return true;
        }
        RaceTracker.getInstance().restart();
        return StandInServer.idleUntil(given, 5000);
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The result of idleUntil is ignored here; assertNotNull reports a miss instead.
        StandInServer.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        assertNotNull(next[0]);
        return next[0];
    }

    /**
     * Returns 0 when no toast was shown and -1 for a toast matching none of the listed strings, so
     * neither result equals a real resource id.
     */
    private static int toastTextId() {
        if (ShadowToast.getLatestToast() == null) {
            return 0;
        }
        // The toast's text is read from the textView1 view inside its custom layout.
        CharSequence text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText();
        for (int id : new int[]{R.string.join_race_fail, R.string.join_race_fail_race_finished,
                R.string.join_race_fail_race_no_started, R.string.no_have_race, R.string.kickout_relogin}) {
            if (RuntimeEnvironment.getApplication().getString(id).contentEquals(text)) {
                return id;
            }
        }
        return -1;
    }

    /**
     * Clicks the nearest clickable view around the first shown text that starts with text.
     */
    private static void click(View root, String text) {
        View view = findByText(root, text);
        assertNotNull(text, view);
        // Walks up from the label to the first ancestor with a click listener, so the tap reaches
        // the view that handles it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findByText(View view, String text) {
        // Depth-first search returning the first match in child order; only shown views count, so
        // hidden ones are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByDescription(View view, String description) {
        // String.valueOf turns a missing description into "null", so views without one match no
        // real label.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View unreadMark() {
        // Takes the parent of the 作品 label and returns its first child that is not a TextView as
        // the mark; without one the test fails.
        ViewGroup container = (ViewGroup) findByText(screen(), "作品").getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (!(container.getChildAt(i) instanceof TextView)) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no unread mark");
    }
}
