/*
 * Drives each share screen as its callers start it, from a plain host activity, and checks what it
 * sends to StandInServer and what it shows. setUp makes a fresh player through third-party sign-in
 * and waits until UserInfoCache holds it, because the screens read the player from that cache.
 * Tests watch requests by wrapping a route's handler (record) or swap it (replace); replace
 * remembers only the first handler per path, so tearDown can put back the server's own. Every
 * activity that start builds is kept and destroyed in tearDown, and ShareEvent codes go into
 * shareEvents through an EventBus subscription that tearDown disposes of first.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.douwan.event.ShareEvent;
import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.GameApi;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.activity.ReliveCardActivity;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.ShareUploadActivity;
import com.ellelor.douwan.ui.activity.ShareVideoActivity;
import com.ellelor.douwan.ui.activity.ShareWrongAnswerActivity;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.ShareListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screens: every scene of ShareActivity, the relive cards and invite codes, and the four
 * older share screens, started as their callers start them, against the stand-in server and the
 * QQ stand-in. Unless a test installs one there is no WeChat app, so WeChat shares end on the
 * not-installed toast and the WeChat-only rows are hidden; they are tapped as the screen with
 * WeChat would offer them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /**
     * Shared across tests, and combined with nanoTime, so each third-party sign-in uses a new id
     * and gets a new player.
     */
    private static final AtomicInteger PLAYERS = new AtomicInteger();

    /**
     * Path to the handler in place before this test first touched it; putIfAbsent keeps the first
     * one even when a path is swapped twice.
     */
    private final Map<String, StubServer.Handler> replaced = new HashMap<>();
    /**
     * Every controller set up through start, in order, so tearDown can destroy what is still alive
     * and a test can end the latest screen.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Synchronized, because the event subscription appends to it while wait conditions in the test
     * read it.
     */
    private final List<Integer> shareEvents = Collections.synchronizedList(new ArrayList<>());
    private Disposable shareEventWatch;
    private Application app;
    private Activity host;
    /**
     * User id of this test's player; the session token is set to it as well.
     */
    private String player;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.get();
        player = newPlayer();
        AppSession.setToken(player);
        // Screens close at once without a cached user, so nothing may start until the cache holds
        // the new player.
        assertTrue(StandInServer.idleUntil(() -> UserInfoCache.getInstance().getUser(player) != null, 10000));
        // A bare Activity as the caller; its shadow records the intents and request codes the
        // start helpers use.
        host = start(Robolectric.buildActivity(Activity.class));
        shareEventWatch = EventBus.getInstance().ofType(ShareEvent.class).subscribe(e -> shareEvents.add(e.getShareCode()));
    }

    @After
    public void tearDown() throws Exception {
        // Disposed first, so events raised while screens are torn down do not reach the list.
        shareEventWatch.dispose();
        for (ActivityController<?> controller : controllers) {
            // Some tests already destroyed their screen, and destroying it twice is not allowed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Puts back each original handler so later tests see the server's normal routes.
        for (Map.Entry<String, StubServer.Handler> entry : replaced.entrySet()) {
            StandInServer.get().route(entry.getKey(), entry.getValue());
        }
        // Ends the session set in setUp.
        LogoutHelper.logout();
    }

    // ---- ShareActivity scenes ----

    /**
     * Enter race (as the main screen starts it, request 1): the shares send userId, scene 1 and
     * dest 1 or 2 and end on the not-installed toast; "see race times" returns RESULT_OK.
     */
    @Test
    public void enterRaceSharesAndItsButtonReturnsOk() throws Exception {
        List<Map<String, String>> asked = record("/guess/invite/shareMiniProgNew");
        // The last argument, 1, must reach the host as the request code.
        ShareActivity.startEnterRace(host, "1000", 1);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Activity share = open(started.intent);
        assertTrue(shown(share).contains(app.getString(R.string.share_to_invitecode)));

        // The first tap's toast is awaited before the second, so both requests go out in the same
        // order as dest 1 and dest 2.
        tapWeChatOnly(share, app.getString(R.string.share_wechat_friend));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.not_install_wechat_app).equals(toast()), 10000));
        tapWeChatOnly(share, app.getString(R.string.share_wechat_moments));
        assertTrue(StandInServer.idleUntil(() -> asked.size() == 2, 10000));
        assertEquals(params("userId", player, "scene", "1", "dest", "1"), asked.get(0));
        assertEquals(params("userId", player, "scene", "1", "dest", "2"), asked.get(1));

        tap(share, app.getString(R.string.share_race_go));
        // The button closes the screen with RESULT_OK, which the caller receives.
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }

    /**
     * Upload video (as the release screen starts it): the item is shared as scene 5.
     */
    @Test
    public void uploadVideoSharesTheItemAsSceneFive() throws Exception {
        List<Map<String, String>> asked = record("/guess/invite/shareMiniProgNew");
        // Only the video id and cover go in; the scene comes from the screen.
        ShareActivity.startUploadVideo(host, "v1", "http://cover.example/v1.png");
        Activity share = open(shadowOf(host).getNextStartedActivityForResult().intent);
        assertTrue(shown(share).contains(app.getString(R.string.share_upload_done)));

        tapWeChatOnly(share, app.getString(R.string.share_wechat_friend));
        assertTrue(StandInServer.idleUntil(() -> asked.size() == 1, 10000));
        assertEquals(params("userId", player, "itemId", "v1", "scene", "5", "dest", "1"), asked.get(0));
    }

    /**
     * Small video (as the video screen starts it, with item, owner and cover): scene 5 when the
     * player owns the video, 4 otherwise.
     */
    @Test
    public void smallVideoIsSceneFiveForTheOwnerAndFourOtherwise() throws Exception {
        List<Map<String, String>> asked = record("/guess/invite/shareMiniProgNew");
        ShareActivity.startSmallVideo(host, "v1", player, "http://cover.example/v1.png");
        tapWeChatOnly(open(shadowOf(host).getNextStartedActivityForResult().intent), app.getString(R.string.share_wechat_moments));
        // Waits for the first request before starting the second screen, so the recorded order
        // matches the two starts.
        assertTrue(StandInServer.idleUntil(() -> asked.size() == 1, 10000));
        ShareActivity.startSmallVideo(host, "v1", "10001", "http://cover.example/v1.png");
        tapWeChatOnly(open(shadowOf(host).getNextStartedActivityForResult().intent), app.getString(R.string.share_wechat_moments));

        assertTrue(StandInServer.idleUntil(() -> asked.size() == 2, 10000));
        assertEquals(params("userId", player, "itemId", "v1", "scene", "5", "dest", "2"), asked.get(0));
        assertEquals(params("userId", player, "itemId", "v1", "scene", "4", "dest", "2"), asked.get(1));
    }

    /**
     * Race end (as the race result view starts it): the race is shared as scene 3; the user code
     * row copies the code to the clipboard.
     */
    @Test
    public void raceEndSharesTheRaceAsSceneThree() throws Exception {
        List<Map<String, String>> asked = record("/guess/invite/shareMiniProgNew");
        // This starter uses startActivity, not startActivityForResult, so the plain started-intent
        // queue is read.
        ShareActivity.start(host, "1000");
        Activity share = open(shadowOf(host).getNextStartedActivity());

        tapWeChatOnly(share, app.getString(R.string.share_wechat_friend));
        assertTrue(StandInServer.idleUntil(() -> asked.size() == 1, 10000));
        assertEquals(params("userId", player, "raceId", "1000", "scene", "3", "dest", "1"), asked.get(0));

        tap(share, app.getString(R.string.share_my_code));
        // Copying goes through the system clipboard and is checked against the cached player's
        // code.
        assertEquals(user().getUserCode(), clipboard());
        assertEquals(app.getString(R.string.copy_success), toast());
    }

    /**
     * A share request the server refuses shows the share error and closes the screen.
     */
    @Test
    public void shareRequestErrorToastsAndFinishes() throws Exception {
        // Every share request now fails with 500.
        replace("/guess/invite/shareMiniProgNew", p -> StubServer.Reply.fail(500, "down"));
        ShareActivity.start(host, "1000");
        Activity share = open(shadowOf(host).getNextStartedActivity());
        tapWeChatOnly(share, app.getString(R.string.share_wechat_friend));
        // The failure closes the screen; waiting on isFinishing means the toast is already up.
        assertTrue(StandInServer.idleUntil(share::isFinishing, 10000));
        assertEquals(app.getString(R.string.share_error), toast());
    }

    /**
     * A done share (ShareEvent 0 from the QQ stand-in) reports the record of the screen's last
     * share; none is reported before a share, nor after the screen is gone.
     */
    @Test
    public void doneShareIsReportedOnlyAfterAShareAndWhileTheScreenLives() throws Exception {
        List<Map<String, String>> reported = record("/guess/invite/updateShareRecord");
        List<Object> answers = new ArrayList<>();
        StubServer.Handler[] served = new StubServer.Handler[1];
        // served[0] is filled with the handler that replace returns; the lambda reads it on each
        // call, so each request still reaches the server and its answer is kept for the recordId
        // check.
        served[0] = replace("/guess/invite/shareMiniProgNew", p -> {
            Object answer = served[0].handle(p);
            answers.add(answer);
            return answer;
        });
        ShareActivity.start(host, "1000");
        Activity share = open(shadowOf(host).getNextStartedActivity());

        // A done share before any WeChat share has no record to report, so nothing must be sent.
        qqShareDone(share);
        StandInServer.idleUntil(() -> false, 300);
        assertEquals(0, reported.size());

        tapWeChatOnly(share, app.getString(R.string.share_wechat_friend));
        assertTrue(StandInServer.idleUntil(() -> answers.size() == 1, 10000));
        qqShareDone(share);
        assertTrue(StandInServer.idleUntil(() -> reported.size() == 1, 10000));
        // The reported recordId must equal the one the share request returned, not a fresh one.
        assertEquals(((Map<?, ?>) answers.get(0)).get("recordId"), reported.get(0).get("recordId"));

        // Destroys the share screen, the last one started, so the next done share has no live
        // screen to report it.
        controllers.get(controllers.size() - 1).pause().stop().destroy();
        // The host still gets the ShareEvent, which qqShareDone waits for, yet no report follows.
        qqShareDone(host);
        StandInServer.idleUntil(() -> false, 300);
        assertEquals(1, reported.size());
    }

    /**
     * With WeChat present a share goes to WeChat; WeChat's answer through WXEntryActivity reports
     * the record of a done share, and none for a cancelled one.
     */
    @Test
    public void wechatShareAnswerReportsOnlyADoneShare() throws Exception {
        // With WeChat installed the rows are shown, so plain tap is used and the share leaves the
        // app.
        LoginTest.installWechat(Build.MIN_SDK_INT);
        List<Map<String, String>> reported = record("/guess/invite/updateShareRecord");
        ShareActivity.start(host, "1000");
        Activity share = open(shadowOf(host).getNextStartedActivity());
        tap(share, app.getString(R.string.share_wechat_friend));
        Intent[] toWechat = new Intent[1];
        // The assignment sits inside the condition, so the intent that ended the wait is the one
        // kept.
        assertTrue(StandInServer.idleUntil(() -> (toWechat[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals("com.tencent.mm", toWechat[0].getComponent().getPackageName());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled answer still closes the WeChat entry screen.
        assertTrue(LoginTest.answerFromWechat(resp).isFinishing());
        StandInServer.idleUntil(() -> false, 300);
        assertEquals(0, reported.size());
        // The same response object is reused, now with ERR_OK.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        LoginTest.answerFromWechat(resp);
        assertTrue(StandInServer.idleUntil(() -> reported.size() == 1, 10000));
    }

    /**
     * The mini program sent to WeChat keeps the server's path, adds the title and picture as
     * values that read back whole, and carries nothing of the player's session.
     */
    @Test
    public void miniProgramPathReadsBackWithoutTheSession() throws Exception {
        LoginTest.installWechat(Build.MINIPROGRAM_SUPPORTED_SDK_INT);
        List<Map<String, Object>> answers = new ArrayList<>();
        StubServer.Handler[] served = new StubServer.Handler[1];
        served[0] = replace("/guess/invite/shareMiniProgNew", p -> {
            // Adds a desc holding '&' and '=', which would break the query unless it is encoded.
            Map<String, Object> answer = (Map<String, Object>) served[0].handle(p);
            answer.put("desc", "Guess & win = 100 yuan");
            answers.add(answer);
            return answer;
        });
        ShareActivity.start(host, "1000");
        tap(open(shadowOf(host).getNextStartedActivity()), app.getString(R.string.share_wechat_friend));
        Intent[] toWechat = new Intent[1];
        assertTrue(StandInServer.idleUntil(() -> (toWechat[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));

        // Rebuilds the request from the intent's extras, as WeChat would, to read the mini program
        // path.
        String path = ((WXMiniProgramObject) new SendMessageToWX.Req(toWechat[0].getExtras()).message.mediaObject).path;
        Map<String, String> query = new HashMap<>();
        // Takes everything after the first '?'; when there is none, indexOf gives -1 and the whole
        // path is parsed.
        for (String pair : path.substring(path.indexOf('?') + 1).split("&")) {
            // The limit of 2 keeps any later '=' inside the value: "title=a%3Db" gives "title" and
            // "a%3Db", decoded to "a=b".
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : null);
        }
        assertEquals(user().getUserCode(), query.get("code"));
        assertEquals("Guess & win = 100 yuan", query.get("title"));
        assertEquals(answers.get(0).get("img"), query.get("figure"));
        // The player's user id must not appear as any value; only the user code identifies the
        // player.
        assertFalse(query.containsValue(player));
    }

    /**
     * Answer wrong (as the race screen starts it, request 101) after a real knock-out: using the
     * relive card lowers the cached count and returns RESULT_OK with the answer result.
     */
    @Test
    public void answerWrongUsesAReliveCardAndContinues() throws Exception {
        // A real wrong answer in the running race, so the server accepts the relive card that
        // follows.
        String[] out = knockOut();
        ShareActivity.startAnswerWrong(host, out[0], out[1], false);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Activity share = open(started.intent);
        assertTrue(shown(share).contains(app.getString(R.string.answer_err)));
        // One card, the number every new player starts with.
        assertTrue(shown(share).contains(app.getString(R.string.share_live_num, 1)));

        tap(share, app.getString(R.string.share_use_relive_card));
        assertTrue(StandInServer.idleUntil(share::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getSerializableExtra("answerResult") instanceof AnswerResultInfo);
        // Read from the cache, so the screen must have lowered the cached count: 1 becomes 0.
        assertEquals(0, user().getResCardNum());
        assertEquals(app.getString(R.string.use_relive_card_success), toast());
    }

    /**
     * Using a card the server refuses (no knock-out) toasts its message and returns code 2; an
     * answer that cannot be read toasts the failure and keeps the screen.
     */
    @Test
    public void useReliveCardFailures() throws Exception {
        // Race "1000" and item "nothing" have no knock-out behind them, so the server refuses the
        // card and its message is toasted.
        ShareActivity.startAnswerWrong(host, "1000", "nothing", false);
        Activity share = open(shadowOf(host).getNextStartedActivityForResult().intent);
        tap(share, app.getString(R.string.share_use_relive_card));
        assertTrue(StandInServer.idleUntil(share::isFinishing, 10000));
        assertEquals(2, shadowOf(share).getResultCode());
        assertEquals("这道题不能复活", toast());

        // An ok reply whose body is a bare string, which the screen cannot read as an answer
        // result.
        replace("/guess/items/useResCard", p -> StubServer.Reply.ok("not a result"));
        ShareActivity.startAnswerWrong(host, "1000", "nothing", false);
        Activity second = open(shadowOf(host).getNextStartedActivityForResult().intent);
        tap(second, app.getString(R.string.share_use_relive_card));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.use_relive_failed).equals(toast()), 10000));
        // Unlike a refusal, an unreadable answer leaves the screen open.
        assertFalse(second.isFinishing());
    }

    /**
     * A knocked-out player (or one without cards) gets no revive button, and the share asks for
     * the failure picture (kind=fail).
     */
    @Test
    public void knockedOutResultHidesTheReviveAndSharesAsFail() throws Exception {
        List<Map<String, String>> asked = record("/guess/invite/shareMiniProgNew");
        // The last argument marks the player as knocked out, which hides the revive button
        // whatever the card count.
        ShareActivity.startAnswerWrong(host, "1000", "x", true);
        Activity share = open(shadowOf(host).getNextStartedActivityForResult().intent);
        assertTrue(shown(share).contains(app.getString(R.string.knock_out)));
        assertTrue(shown(share).contains(app.getString(R.string.share_wrong_answer_tip1)));
        assertFalse(shown(share).contains(app.getString(R.string.share_use_relive_card)));
        tapWeChatOnly(share, app.getString(R.string.share_wechat_friend));
        assertTrue(StandInServer.idleUntil(() -> asked.size() == 1, 10000));
        assertEquals(params("userId", player, "scene", "2", "dest", "1", "kind", "fail"), asked.get(0));

        // Changes the cached user object, which the next screen reads when it opens.
        user().setResCardNum(0);
        ShareActivity.startAnswerWrong(host, "1000", "x", false);
        Activity noCards = open(shadowOf(host).getNextStartedActivityForResult().intent);
        assertTrue(shown(noCards).contains(app.getString(R.string.knock_out)));
        assertFalse(shown(noCards).contains(app.getString(R.string.share_use_relive_card)));
    }

    /**
     * Without the player in the user cache the scenes and the older screens close at once.
     */
    @Test
    public void screensCloseWithoutACachedUser() throws Exception {
        // A token with no cached user; each screen checks the cache when it opens.
        AppSession.setToken("no-such-player");
        ShareActivity.startAnswerWrong(host, "1000", "x", false);
        assertTrue(open(shadowOf(host).getNextStartedActivityForResult().intent).isFinishing());
        ShareActivity.startReliveCard(host);
        assertTrue(open(shadowOf(host).getNextStartedActivity()).isFinishing());
        ShareActivity.start(host, "1000");
        assertTrue(open(shadowOf(host).getNextStartedActivity()).isFinishing());
        ReliveCardActivity.start(host);
        assertTrue(open(shadowOf(host).getNextStartedActivity()).isFinishing());
        ShareWrongAnswerActivity.start(host, 1);
        assertTrue(open(shadowOf(host).getNextStartedActivity()).isFinishing());
    }

    // ---- relive cards and invite codes ----

    /**
     * Relive card (as the main screen starts it): a friend's invite code is submitted, the server
     * gives both a card, the count rises and the code input goes away for good.
     */
    @Test
    public void reliveCardSubmitsAFriendsInviteCode() throws Exception {
        String friend = newPlayer();
        // A second, separate player whose invite code this player enters.
        String friendCode = DataRepository.getService(UserApi.class).getUser(friend).blockingFirst().data().getUserCode();
        Activity share = openReliveCard();
        assertTrue(shown(share).contains(app.getString(R.string.share_invite_desc)));

        EditText input = first(share.getWindow().getDecorView(), EditText.class);
        input.setText(friendCode);
        tap(share, app.getString(R.string.invite_code_submit));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.get_new_relive_card).equals(toast()), 10000));
        // Both counts go from 1 to 2: this player's in the cache and the friend's from the server.
        assertEquals(2, user().getResCardNum());
        assertEquals(2, DataRepository.getService(UserApi.class).getUser(friend).blockingFirst().data().getResCardNum());
        assertFalse(input.isShown());

        // The inviter arrives in the cache later, and the reopened screen uses it to hide the
        // input.
        assertTrue(StandInServer.idleUntil(() -> friend.equals(user().getInviter()), 10000));
        assertFalse(first(openReliveCard().getWindow().getDecorView(), EditText.class).isShown());
    }

    /**
     * The submit button shows only from six characters on; the server's refusals show their
     * texts: 2004 unknown code, 2056 own code, any other state the unknown error.
     */
    @Test
    public void inviteCodeRefusals() throws Exception {
        Activity share = openReliveCard();
        EditText input = first(share.getWindow().getDecorView(), EditText.class);
        // Three characters are fewer than six, so the submit row stays hidden.
        input.setText("ABC");
        assertFalse(find(share.getWindow().getDecorView(), app.getString(R.string.invite_code_submit)).isShown());

        input.setText("ZZZZZZ");
        tap(share, app.getString(R.string.invite_code_submit));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.invite_code_invalid).equals(toast()), 10000));
        // The input is replaced each time; the submit row is visible from here on, since every
        // later code has six or more characters.
        input.setText(user().getUserCode());
        tap(share, app.getString(R.string.invite_code_submit));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.not_invite_self).equals(toast()), 10000));
        // The player's own code is still in the input, but this handler refuses with state 1099
        // whatever is sent.
        replace("/guess/invite/appInvite", p -> StubServer.Reply.fail(1099, "other"));
        tap(share, app.getString(R.string.invite_code_submit));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.other_unknown_error).equals(toast()), 10000));
        // No refusal gave a card, so the count stays at the 1 from sign-in.
        assertEquals(1, user().getResCardNum());
    }

    /**
     * The two tabs switch between sharing and entering a code; the user code copies to the
     * clipboard from either; the close icon closes.
     */
    @Test
    public void reliveCardTabsCopyAndClose() throws Exception {
        Activity share = openReliveCard();
        View direct = share.findViewById(R.id.direct_view);
        View invite = share.findViewById(R.id.invite_view);
        tapWeChatOnly(share, app.getString(R.string.relive_tab_share));
        assertEquals(View.VISIBLE, direct.getVisibility());
        assertEquals(View.GONE, invite.getVisibility());
        tap(share, app.getString(R.string.share_copy));
        assertEquals(user().getUserCode(), clipboard());

        tapWeChatOnly(share, app.getString(R.string.relive_tab_invite));
        assertEquals(View.GONE, direct.getVisibility());
        assertEquals(View.VISIBLE, invite.getVisibility());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        tap(share, app.getString(R.string.share_to_invitecode));
        assertEquals(user().getUserCode(), clipboard());
        assertEquals(app.getString(R.string.copy_success), toast());

        // The close icon is taken to be the first ImageView in view-tree order.
        first(share.getWindow().getDecorView(), ImageView.class).performClick();
        assertTrue(share.isFinishing());
    }

    /**
     * Save image: the WeChat invitation picture with its QR code is written as a JPEG under
     * DCIM/Camera and a media scan is sent; a picture that cannot be written or a refused picture
     * request says the save failed.
     */
    @Test
    public void reliveCardSavesTheInvitePicture() throws Exception {
        List<Map<String, String>> asked = record("/guess/invite/shareImage");
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Counts existing JPEGs so the check needs only one more, whatever earlier runs left
        // behind.
        int before = jpegs(camera);
        Activity share = openReliveCard();
        tapWeChatOnly(share, app.getString(R.string.relive_save_image));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.save_to_gallery).equals(toast()), 10000));
        // The picture request asks for the WeChat kind with an empty kind value.
        assertEquals(params("userId", player, "type", "WX", "kind", ""), asked.get(0));
        assertEquals(before + 1, jpegs(camera));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().startsWith(camera.getPath()));
        assertNotNull(BitmapFactory.decodeFile(scan.getData().getPath()));

        for (File saved : camera.listFiles()) {
            assertTrue(saved.delete());
        }
        assertTrue(camera.delete() && camera.createNewFile());
        // Clears the last toast so toast() stays null until this attempt shows one.
        ShadowToast.reset();
        tapWeChatOnly(share, app.getString(R.string.relive_save_image));
        assertTrue(StandInServer.idleUntil(() -> toast() != null, 10000));
        assertEquals(app.getString(R.string.save_fail), toast());
        assertTrue(camera.delete());

        ShadowToast.reset();
        replace("/guess/invite/shareImage", p -> StubServer.Reply.fail(500, "down"));
        tapWeChatOnly(share, app.getString(R.string.relive_save_image));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.save_fail).equals(toast()), 10000));
    }

    // ---- the older share screens ----

    /**
     * ShareUploadActivity (request 0): WeChat asks for the WeChat picture and ends on the
     * not-installed toast, QQ asks for the QQ picture and the QQ stand-in's done share posts
     * ShareEvent 0; cancel closes.
     */
    @Test
    public void shareUploadScreenSharesThePicture() throws Exception {
        // Both requests go through the one recorder, so index 0 is the WeChat one and index 1 the
        // QQ one.
        List<Map<String, String>> asked = record("/guess/invite/shareImage");
        ShareUploadActivity.start(host, "v1", "http://cover.example/v1.png");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Request code 0 is what this screen's starter uses.
        assertEquals(0, started.requestCode);
        Activity share = open(started.intent);
        assertTrue(shown(share).contains(app.getString(R.string.share_upload_done)));

        tap(share, app.getString(R.string.share_wechat_friend));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.not_install_wechat_app).equals(toast()), 10000));
        tap(share, app.getString(R.string.share_qq_friend));
        // Share code 0 is the done share the QQ path posts.
        assertTrue(StandInServer.idleUntil(() -> shareEvents.contains(0), 10000));
        assertEquals(params("userId", player, "type", "WX", "kind", ""), asked.get(0));
        assertEquals(params("userId", player, "type", "QQ", "kind", ""), asked.get(1));

        tap(share, app.getString(R.string.cancel));
        assertTrue(share.isFinishing());
    }

    /**
     * ShareVideoActivity from both starters (owner, race): Qzone goes through the QQ stand-in to
     * a done share; a picture the server refuses shows the share error and closes.
     */
    @Test
    public void shareVideoScreenForOwnerAndForRace() throws Exception {
        ShareVideoActivity.startForOwner(host, "v1", player, "http://cover.example/v1.png");
        Activity owner = open(shadowOf(host).getNextStartedActivity());
        assertTrue(shown(owner).contains(app.getString(R.string.share_to_friend)));
        tap(owner, app.getString(R.string.share_qzone));
        assertTrue(StandInServer.idleUntil(() -> shareEvents.contains(0), 10000));

        replace("/guess/invite/shareImage", p -> StubServer.Reply.fail(500, "down"));
        // The 1 and "title" are passed through as they stand; only the failing picture request
        // matters here.
        ShareVideoActivity.startForRace(host, 1, "1000", "title");
        Activity race = open(shadowOf(host).getNextStartedActivity());
        tap(race, app.getString(R.string.share_wechat_moments));
        assertTrue(StandInServer.idleUntil(race::isFinishing, 10000));
        assertEquals(app.getString(R.string.share_error), toast());
    }

    /**
     * ShareWrongAnswerActivity: the tip names the race's card limit, the shares ask for the
     * failure picture, and a refused picture shows the error but keeps the screen.
     */
    @Test
    public void shareWrongAnswerScreenAsksForTheFailurePicture() throws Exception {
        List<Map<String, String>> asked = record("/guess/invite/shareImage");
        // The 3 must appear in the tip text.
        ShareWrongAnswerActivity.start(host, 3);
        Activity share = open(shadowOf(host).getNextStartedActivity());
        assertTrue(shown(share).contains(app.getString(R.string.share_wrong_answer_tip_1, 3)));
        tap(share, app.getString(R.string.share_qq_friend));
        assertTrue(StandInServer.idleUntil(() -> shareEvents.contains(0), 10000));
        assertEquals(params("userId", player, "type", "QQ", "kind", "fail"), asked.get(0));

        replace("/guess/invite/shareImage", p -> StubServer.Reply.fail(500, "down"));
        tap(share, app.getString(R.string.share_wechat_friend));
        assertTrue(StandInServer.idleUntil(() -> app.getString(R.string.share_error).equals(toast()), 10000));
        assertFalse(share.isFinishing());
        tap(share, app.getString(R.string.cancel));
        assertTrue(share.isFinishing());
    }

    /**
     * ReliveCardActivity: start shows the invite tip and the player's card count, startAnswered
     * the next-race tip; its QQ share reaches a done share.
     */
    @Test
    public void reliveCardScreenShowsTipAndCount() throws Exception {
        ReliveCardActivity.start(host);
        Activity first = open(shadowOf(host).getNextStartedActivity());
        List<String> texts = shown(first);
        assertTrue(texts.contains(app.getString(R.string.relive_card_tip)));
        // The count text must come right after its label in view-tree order; a new player has one
        // card.
        assertEquals("1", texts.get(texts.indexOf(app.getString(R.string.relive_card_count)) + 1));

        ReliveCardActivity.startAnswered(host, true);
        Activity answered = open(shadowOf(host).getNextStartedActivity());
        assertTrue(shown(answered).contains(app.getString(R.string.relive_card_tip_2)));
        tap(answered, app.getString(R.string.share_qq_friend));
        assertTrue(StandInServer.idleUntil(() -> shareEvents.contains(0), 10000));
    }

    // ---- helpers ----

    /**
     * A player of its own (one relive card, no inviter), through the server's third-party sign-in.
     */
    private static String newPlayer() {
        // A unique third-party id gives a new player with the server's defaults; blockingFirst
        // waits for the reply.
        return DataRepository.getService(UserApi.class)
                .thirdLogin("share-test-" + PLAYERS.incrementAndGet() + "-" + System.nanoTime(), "分享人", "", "F", "1")
                .blockingFirst().data().getUserId();
    }

    private UserInfo user() {
        // Reads from the cache, not the server, so it reflects what the screens wrote and what
        // tests changed.
        return UserInfoCache.getInstance().getUser(player);
    }

    private static RaceList.RaceInfo currentRace() {
        List<RaceList.RaceInfo> races = DataRepository.getService(RaceApi.class).getRaceList().blockingFirst().data().getRaces();
        // Picks the race RaceList marks as current from the server's list.
        return races.get(RaceList.getCurrentRaceIndex(races));
    }

    /**
     * Joins the running race and answers its first question wrong; returns race and item id.
     */
    private String[] knockOut() {
        String raceId = currentRace().getRaceId();
        // The player must have joined before the race hands out questions or accepts answers.
        DataRepository.getService(RaceApi.class).joinRace(player, raceId, "1").blockingFirst();
        QuestionInfo question = DataRepository.getService(GameApi.class).getItems(player, raceId).blockingFirst().data().get(0);
        String wrong = null;
        // Keeps the last option marked not right, so the answer is surely wrong.
        for (QuestionInfo.Option option : question.getOptions()) {
            if (option.getIsRight() == 0) {
                wrong = option.getOptionId();
            }
        }
        AnswerResultInfo result = DataRepository.getService(GameApi.class).submitAnswer(player, raceId, question.getItemId(), wrong).blockingFirst().data();
        // State 0 is the knocked-out result the relive card needs.
        assertEquals(0, result.getState());
        return new String[]{raceId, question.getItemId()};
    }

    private Activity openReliveCard() {
        ShareActivity.startReliveCard(host);
        return open(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Starts the screen that the intent names, which the manifest must declare.
     */
    private Activity open(Intent intent) {
        assertNotNull(intent);
        // Fails with the component's name when the manifest has no matching activity, before
        // Robolectric tries to build it.
        assertNotNull(intent.getComponent() + " is not in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        Activity activity = start(Robolectric.buildActivity(activityClass(intent), intent));
        try {
            // Gives the screen 100 ms to finish its first requests and layout before the caller
            // reads it.
            StandInServer.idleUntil(() -> false, 100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return activity;
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class the intent names, since Robolectric builds activities by class.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Activity start(ActivityController<? extends Activity> controller) {
        // Records the controller before returning, so tearDown can destroy it even if the test
        // fails.
        controllers.add(controller.setup());
        return controller.get();
    }

    private void qqShareDone(Activity activity) throws InterruptedException {
        // The file path is only passed on to ShareListener; nothing creates the file here.
        new ShareListener(activity).share(new File(app.getCacheDir(), "done.png").getPath(), false);
        // The size is read after the share call, and the wait needs at least one more event than
        // that.
        int events = shareEvents.size();
        assertTrue(StandInServer.idleUntil(() -> shareEvents.size() > events, 10000));
    }

    /**
     * Records the parameters of each request to path, still answered by the server's handler.
     */
    private List<Map<String, String>> record(String path) throws Exception {
        List<Map<String, String>> asked = Collections.synchronizedList(new ArrayList<>());
        StubServer.Handler[] served = new StubServer.Handler[1];
        served[0] = replace(path, p -> {
            // Copies the parameters into a new map so each recorded request keeps its own values.
            asked.add(new HashMap<>(p.all()));
            return served[0].handle(p);
        });
        return asked;
    }

    /**
     * Answers path with handler until the test ends; returns the handler it replaces.
     */
    private StubServer.Handler replace(String path, StubServer.Handler handler) throws Exception {
        // The route call returns the handler in place before the swap.
        StubServer.Handler old = StandInServer.get().route(path, handler);
        replaced.putIfAbsent(path, old);
        return old;
    }

    /**
     * Takes key, value, key, value, in that order, so the map can be compared with a recorded
     * request.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private String clipboard() {
        // String.valueOf makes a missing clip the text "null" instead of throwing.
        return String.valueOf(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
    }

    private static int jpegs(File dir) {
        // listFiles gives null when dir is missing or not a directory, which counts as 0.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        return files == null ? 0 : files.length;
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // Toasts with a custom layout keep their text in textView1; other toasts use the standard
        // text.
        if (view != null && view.findViewById(R.id.textView1) != null) {
            return ((TextView) view.findViewById(R.id.textView1)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> shown(Activity activity) {
        return StandInServer.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Clicks the nearest clickable view around the shown text view that reads text.
     */
    private static void tap(Activity activity, String text) throws InterruptedException {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Unlike tapWeChatOnly, the text must be on screen, so a row that should be hidden fails
        // here.
        assertTrue(text + " is not shown", view.isShown());
        tapWeChatOnly(activity, text);
    }

    /**
     * Clicks the nearest clickable view around the text view that reads text, in a part of the
     * screen that only shows when WeChat is installed.
     */
    private static void tapWeChatOnly(Activity activity, String text) throws InterruptedException {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs from the matched text view to the first ancestor with a click listener, the row
        // that takes the tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the click 100 ms to start its work; the result is ignored.
        StandInServer.idleUntil(() -> false, 100);
    }

    /**
     * Like findByText in RankingTest: the first exact match in depth-first child order, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first view in depth-first order that is of type, or null when there is none.
     */
    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
