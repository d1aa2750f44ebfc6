/*
 * Drives the app's login screens under Robolectric against the StubServer that StandInServer
 * holds, checking which screen opens next, which toast shows and what session state is left. Each
 * test starts logged out through loggedOut and ends with restoreRoutes, which puts back every
 * server route that route or spy replaced, so wrapped handlers never reach the next test. Helpers
 * find views by their shown text and tap them. They also run the main looper through
 * StandInServer.idleUntil until a toast or a started activity appears. New phone numbers come from
 * a shared counter, so registrations don't collide with users already on the server.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.model.Result;
import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.activity.FillProfileActivity;
import com.ellelor.douwan.ui.activity.LoginActivity;
import com.ellelor.douwan.ui.activity.LoginListActivity;
import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.RegisterActivity;
import com.ellelor.douwan.ui.activity.ResetPasswordActivity;
import com.ellelor.douwan.ui.activity.WebViewActivity;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Md5Util;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login chooser, phone login, registration, password reset, QQ and WeChat login and the
 * session, through the real screens and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The tests log in with this phone and the password "123456", so it must already exist on the
     * server; registering it is expected to fail as taken.
     */
    static final String SEEDED_PHONE = "13800000001";
    /**
     * Seeds the phone counter from the clock so numbers differ from run to run; the remainder
     * times ten stays below 10,000,000, well inside int.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 1000000) * 10);
    /**
     * Holds the server's own handler for each path replaced in the current test; route fills it
     * and restoreAllRoutes empties it.
     */
    private static final Map<String, StubServer.Handler> ORIGINAL_ROUTES = new HashMap<>();

    // ---- helpers ----

    /** Answers a route with a handler that may call the server's own one; undone after each test. */
    interface Wrap {
        /**
         * original is whatever handler was on the path when route was called, which may be an
         * earlier wrapper from the same test.
         */
        Object handle(StubServer.Params params, StubServer.Handler original);
    }

    @SuppressWarnings("unchecked")
    static void route(String path, Wrap wrap) throws Exception {
        // Reads the server's private routes map to learn which handler now answers path, because
        // the wrapper needs it to pass requests on.
        Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        StubServer.Handler original = ((Map<String, StubServer.Handler>) field.get(StandInServer.get())).get(path);
        // putIfAbsent keeps the first handler seen for a path. When a test wraps the same path
        // twice (a spy, then a failing route), the restore still brings back the server's own
        // handler, not the spy.
        ORIGINAL_ROUTES.putIfAbsent(path, original);
        StandInServer.get().route(path, p -> wrap.handle(p, original));
    }

    /** Records the requests to path, answered by the server as before. */
    static List<StubServer.Params> spy(String path) throws Exception {
        // A copy-on-write list lets the test read and size it while handler calls add to it.
        List<StubServer.Params> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
        route(path, (p, original) -> {
            calls.add(p);
            return original.handle(p);
        });
        return calls;
    }

    @Before
    public void loggedOut() throws Exception {
        logOut();
    }

    @After
    public void restoreRoutes() throws Exception {
        restoreAllRoutes();
    }

    /** Starts each test logged out: the session is static and outlives a test. */
    static void logOut() throws Exception {
        StandInServer.get();
        // Logs out only when something is left over: an in-memory session or a stored account.
        if (AppSession.isLoggedIn() || Preferences.getAccount() != null) {
            LogoutHelper.logout();
        }
        // Lets the work that logout posted run on the main looper before the test begins.
        idle(100);
    }

    static void restoreAllRoutes() throws Exception {
        for (Map.Entry<String, StubServer.Handler> e : ORIGINAL_ROUTES.entrySet()) {
            // Re-registers each saved handler. Clearing afterwards makes the next test record its
            // own originals afresh.
            StandInServer.get().route(e.getKey(), e.getValue());
        }
        ORIGINAL_ROUTES.clear();
    }

    static void idle(long millis) throws InterruptedException {
        // The condition never holds, so this runs the main looper for the whole time given.
        StandInServer.idleUntil(() -> false, millis);
    }

    static String newPhone() {
        // Keeps the last eight digits of the counter after "139", so the result always has eleven
        // digits: a count of 5,000,001 gives "13905000001".
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
        // Walks depth-first with a parent before its children, so lists keep layout order;
        // edits(...).get(0) relies on this to mean the first field on screen.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    static List<EditText> edits(Activity activity) {
        return views(activity.getWindow().getDecorView(), EditText.class, new ArrayList<>());
    }

    /** The first view showing the text, or described by it. */
    static View find(View root, String text) {
        for (View v : views(root, View.class, new ArrayList<>())) {
            // && binds tighter than ||, so the text test applies only to TextViews while any view
            // can match by content description. A view without a description yields "null" here
            // and matches only the text "null".
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                    || text.equals(String.valueOf(v.getContentDescription()))) {
                return v;
            }
        }
        return null;
    }

    /** Taps the view showing the string, or the nearest clickable parent of it. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs to the nearest clickable ancestor. If none is clickable, the loop stops at the
        // root, whose parent is not a View, and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void tap(Activity activity, int stringId) {
        tap(activity.getWindow().getDecorView(), activity.getString(stringId));
    }

    /** The button showing the string (the title may show it too). */
    static android.widget.Button button(Activity activity, int stringId) {
        // Searching Buttons only skips a title TextView that shows the same string and comes
        // earlier in layout order.
        for (android.widget.Button b : views(activity.getWindow().getDecorView(), android.widget.Button.class, new ArrayList<>())) {
            if (activity.getString(stringId).equals(b.getText().toString())) {
                return b;
            }
        }
        throw new AssertionError("no button " + activity.getString(stringId));
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view keeps its text in R.id.textView1; a plain toast's text comes
        // from the shadow. The result is null when no toast has shown at all.
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString();
    }

    /** Runs the main looper until the string shows as a toast (at most 5 s), and returns the toast. */
    static String awaitToast(int id) throws InterruptedException {
        // Returns the latest toast even when the wait timed out, so the caller's assertEquals
        // reports the text that did appear.
        StandInServer.idleUntil(() -> str(id).equals(toast()), 5000);
        return toast();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each started activity is seen once. A
        // second call gives the next one or null, which is how assertNull(next(...)) checks that
        // nothing further started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one, and returns its intent. */
    static Intent awaitNext(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, because next consumes it and
        // a second call would miss it.
        StandInServer.idleUntil(() -> (next[0] = next(activity)) != null, 5000);
        return next[0];
    }

    static boolean opens(Intent intent, Class<?> screen) {
        // A null intent means nothing started, and it reads as false rather than throwing.
        return intent != null && screen.getName().equals(intent.getComponent().getClassName());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views are laid out and can be tapped.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent a screen's start(...) makes from the application. */
    static Intent startedBy(Runnable start) {
        Application app = RuntimeEnvironment.getApplication();
        // The start methods launch from the application context, so the intent is recorded on the
        // application's shadow rather than on an activity.
        start.run();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Logs in on the phone login screen and returns the signed-in user. */
    static UserInfo logIn(String phone, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, startedBy(() -> LoginActivity.start(RuntimeEnvironment.getApplication())));
        // The first field on the login screen is the phone and the second is the password.
        edits(login).get(0).setText(phone);
        edits(login).get(1).setText(password);
        button(login, R.string.login).performClick();
        assertTrue("login to main screen", opens(awaitNext(login), MainActivity.class));
        // The session token equals the user's id here, so it keys the user cache; other tests
        // compare getToken with getUserId for the same reason.
        return UserInfoCache.getInstance().getUser(AppSession.getToken());
    }

    /** A new player registered on the server (set-up, not the screen), with password "abc123". */
    static String registeredPhone() throws Exception {
        String phone = newPhone();
        UserApi api = DataRepository.getService(UserApi.class);
        // Asks for the code with the empty type that registration uses, and the server records it
        // so codeSentTo can read it back. The password is sent as its md5, as the screens send it.
        api.sendVerifyCode(phone, "").blockingFirst();
        Result<UserInfo> r = api.register(phone, Md5Util.md5("abc123"), StandInServer.get().codeSentTo(phone), "").blockingFirst();
        // 200 is the success state; any other value fails the set-up here rather than later in the
        // test.
        assertEquals(200, r.state());
        return phone;
    }

    private static LoginListActivity chooser() {
        return open(LoginListActivity.class, startedBy(() -> LoginListActivity.start(RuntimeEnvironment.getApplication())));
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Puts a WeChat app of the given open-SDK version on the device, signed as WeChat is. */
    static void installWechat(int sdkVersion) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Reads the SDK's expected signature from its private field, so the SDK's check of the
        // installed package passes.
        info.signatures = new Signature[]{new Signature((String) field(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE").get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata as the installed WeChat's version, which decides whether it
        // asks for authorisation or reports the app as too old.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkVersion);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Hands WeChat's answer to the app's WXEntryActivity, as WeChat sends it through the SDK's
     * channel, and returns that screen.
     */
    static Activity answerFromWechat(BaseResp resp) throws ClassNotFoundException {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // send starts an activity in the target package. That intent is taken from the
        // application's shadow and must name the app's WXEntryActivity.
        Intent answer = startedBy(() -> MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        assertEquals("com.ellelor.douwan.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        // Builds the named class with the intent, so the entry screen reads WeChat's answer during
        // its own create.
        return Robolectric.buildActivity(Class.forName(answer.getComponent().getClassName())
                .asSubclass(Activity.class), answer).setup().get();
    }

    /** Taps WeChat on a new chooser and answers WeChat's auth request with the code. */
    private static LoginListActivity wechatSignIn(int errCode, String code) throws Exception {
        LoginListActivity chooser = chooser();
        tap(chooser, R.string.login_wechat);
        Intent toWechat = next(chooser);
        assertNotNull("auth request sent to WeChat", toWechat);
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The entry screen finishes once it has passed the answer on. The rest of the login
        // continues from the chooser, which is returned for the caller to watch.
        assertTrue(answerFromWechat(resp).isFinishing());
        return chooser;
    }

    // ---- 1. login chooser ----

    /**
     * The chooser, reached from the main screen's settings while logged out, opens the phone
     * login, and its agreement link opens the privacy page.
     */
    @Test
    public void chooserFromMainScreenOpensPhoneLoginAndPrivacyPage() throws Exception {
        Activity main = StandInServer.launch(RuntimeEnvironment.getApplication()).get();
        tap(main, R.string.main_settings);
        Intent chooserIntent = next(main);
        assertTrue(opens(chooserIntent, LoginListActivity.class));
        LoginListActivity chooser = open(LoginListActivity.class, chooserIntent);

        tap(chooser, R.string.phone_number_login);
        assertTrue(opens(next(chooser), LoginActivity.class));

        TextView agree = (TextView) find(chooser.getWindow().getDecorView(), str(R.string.login_agree));
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Calls the link's onClick directly, because a span receives no click from performClick on
        // its TextView.
        links[0].onClick(agree);
        Intent web = next(chooser);
        assertTrue(opens(web, WebViewActivity.class));
        // The url travels in the "webview_url" extra that WebViewActivity reads.
        assertEquals("http://www.app.example/privacy2.html", web.getStringExtra("webview_url"));
    }

    /**
     * Cancelling the progress dialog of a chooser login stops it: the screen stays and no session
     * is taken.
     */
    @Test
    public void cancelledProgressStopsTheLogin() throws Exception {
        LoginListActivity chooser = chooser();
        tap(chooser, R.string.login_qq);
        // The QQ tap shows a progress dialog at once, before any answer, and cancelling it must
        // stop the login that is running.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.cancel();
        // Two seconds give any late answer time to start a screen or a session; neither must
        // happen.
        idle(2000);
        assertNull(next(chooser));
        assertFalse(AppSession.isLoggedIn());
    }

    // ---- 5. QQ login ----

    /**
     * QQ on the chooser signs in through the QQ SDK stand-in, the server's thirdLogin of type "1"
     * and the IM session, then opens the main screen.
     */
    @Test
    public void qqLoginEndsOnMainScreenWithTheSession() throws Exception {
        // The spy is set up before the tap, so the single thirdLogin call is recorded.
        List<StubServer.Params> calls = spy("/guess/user/thirdLogin");
        LoginListActivity chooser = chooser();
        tap(chooser, R.string.login_qq);
        assertTrue(opens(awaitNext(chooser), MainActivity.class));
        assertEquals(str(R.string.login_success), toast());
        assertEquals(1, calls.size());
        assertEquals("1", calls.get(0).text("type"));
        String userId = AppSession.getToken();
        assertNotNull(UserInfoCache.getInstance().getUser(userId));
        // The IM SDK's login user and the stored account both equal the session's user id, which
        // shows the login set all three.
        assertEquals(userId, TIMManager.getInstance().getLoginUser());
        assertEquals(userId, Preferences.getAccount());
    }

    // ---- 6. WeChat login ----

    /** Without a WeChat app the chooser's WeChat button toasts wx_not_install. */
    @Test
    public void wechatWithoutTheAppToastsNotInstalled() throws Exception {
        LoginListActivity chooser = chooser();
        tap(chooser, R.string.login_wechat);
        // No WeChat package is installed in this test, so the SDK finds no app.
        assertEquals(str(R.string.wx_not_install), awaitToast(R.string.wx_not_install));
        assertNull(next(chooser));
    }

    /**
     * With WeChat present the chooser asks it to authorise; WeChat's answer to the app's
     * WXEntryActivity asks WeChat's web sign-in (the stand-in) for the user, and goes on to the
     * server's thirdLogin of type "2" and the main screen. The same code signs in the same user.
     */
    @Test
    public void wechatAnswerEndsInThirdLoginAndMainScreen() throws Exception {
        installWechat(Build.MIN_SDK_INT);
        List<StubServer.Params> calls = spy("/guess/user/thirdLogin");
        // The server issues a code tied to this nickname, and the sign-in turns it into the user
        // that thirdLogin then logs in.
        String code = StandInServer.get().issueWechatCode("微信玩家");
        assertTrue(opens(awaitNext(wechatSignIn(BaseResp.ErrCode.ERR_OK, code)), MainActivity.class));
        String userId = AppSession.getToken();
        assertEquals("微信玩家", UserInfoCache.getInstance().getUser(userId).getNickName());
        // Logs out between the two sign-ins so the second one must take the session afresh.
        logOut();

        assertTrue(opens(awaitNext(wechatSignIn(BaseResp.ErrCode.ERR_OK, code)), MainActivity.class));
        // The same code yields the same user id, and both thirdLogin calls carry the same unionId,
        // so the server matches the account by it instead of creating another.
        assertEquals(userId, AppSession.getToken());
        assertEquals(2, calls.size());
        assertEquals("2", calls.get(0).text("type"));
        assertEquals(calls.get(0).text("unionId"), calls.get(1).text("unionId"));
    }

    /**
     * A WeChat too old for the SDK toasts wx_version_low; a cancelled WeChat answer toasts
     * login_cancel; a code that WeChat's web sign-in refuses toasts login_fail.
     */
    @Test
    public void wechatTooOldCancelledOrRefusedToastsItsString() throws Exception {
        // One below the SDK's minimum version makes the SDK report the app as too old.
        installWechat(Build.MIN_SDK_INT - 1);
        LoginListActivity chooser = chooser();
        tap(chooser, R.string.login_wechat);
        assertEquals(str(R.string.wx_version_low), awaitToast(R.string.wx_version_low));

        // Installing again replaces the older package with one new enough, so the rest of the test
        // reaches WeChat.
        installWechat(Build.MIN_SDK_INT);
        // A cancelled answer carries no code.
        chooser = wechatSignIn(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(str(R.string.login_cancel), awaitToast(R.string.login_cancel));
        assertNull(next(chooser));

        // This code was never handed out by issueWechatCode, so the server's sign-in refuses it.
        chooser = wechatSignIn(BaseResp.ErrCode.ERR_OK, "never-issued");
        assertEquals(str(R.string.login_fail), awaitToast(R.string.login_fail));
        assertNull(next(chooser));
        assertFalse(AppSession.isLoggedIn());
    }

    // ---- 2. phone and password login ----

    /**
     * Phone and password log in through UserApi.login and the IM session, cache the user and open
     * the main screen.
     */
    @Test
    public void phoneLoginEndsOnMainScreenWithTheSession() throws Exception {
        UserInfo user = logIn(SEEDED_PHONE, "123456");
        assertEquals(str(R.string.login_success), toast());
        assertNotNull(user);
        assertEquals(user.getUserId(), TIMManager.getInstance().getLoginUser());
        assertEquals(user.getUserId(), Preferences.getAccount());
        // A non-empty stored token shows that the server's answer was kept, which
        // sessionIsRestoredAtStart relies on.
        assertFalse(Preferences.getToken().isEmpty());
    }

    /**
     * An empty phone or password stops before the server; the server's 2002 (wrong password) and
     * 2004 (unknown user) show their strings.
     */
    @Test
    public void phoneLoginShowsTheStringOfEachError() throws Exception {
        List<StubServer.Params> calls = spy("/guess/user/login");
        LoginActivity login = open(LoginActivity.class, startedBy(() -> LoginActivity.start(RuntimeEnvironment.getApplication())));
        // Nothing is typed yet, so the empty-phone check answers first. With the phone filled, the
        // password check answers next, and neither reaches the server.
        button(login, R.string.login).performClick();
        assertEquals(str(R.string.phone_should_not_be_empty), toast());
        edits(login).get(0).setText(SEEDED_PHONE);
        button(login, R.string.login).performClick();
        assertEquals(str(R.string.password_should_not_be_empty), toast());
        assertEquals(0, calls.size());

        // The seeded user's password is "123456", so "654321" gets the server's 2002.
        edits(login).get(1).setText("654321");
        button(login, R.string.login).performClick();
        assertEquals(str(R.string.phone_or_password_error), awaitToast(R.string.phone_or_password_error));

        // Only the phone changes, to one the server doesn't know, and with the wrong password
        // still typed the answer is 2004.
        edits(login).get(0).setText("13700000009");
        button(login, R.string.login).performClick();
        assertEquals(str(R.string.user_not_exist), awaitToast(R.string.user_not_exist));
        assertNull(next(login));
        assertFalse(AppSession.isLoggedIn());
    }

    /**
     * The login screen's register and forgot-password links open their screens; the password
     * starts masked and its eye button shows and hides it.
     */
    @Test
    public void loginLinksAndPasswordEye() throws Exception {
        LoginActivity login = open(LoginActivity.class, startedBy(() -> LoginActivity.start(RuntimeEnvironment.getApplication())));
        EditText password = login.findViewById(R.id.password_text);
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        login.findViewById(R.id.password_show_btn).performClick();
        assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // A second tap masks the password again, so the eye toggles rather than only showing.
        login.findViewById(R.id.password_show_btn).performClick();
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);

        tap(login, R.string.register);
        assertTrue(opens(next(login), RegisterActivity.class));
        tap(login, R.string.forget_password);
        assertTrue(opens(next(login), ResetPasswordActivity.class));
    }

    // ---- 3. register ----

    /**
     * A new phone gets a code, registers, takes the session and goes on to the profile screen,
     * which shows its user.
     */
    @Test
    public void registerNewPhoneEndsOnProfileScreen() throws Exception {
        String phone = newPhone();
        RegisterActivity register = open(RegisterActivity.class, startedBy(() -> RegisterActivity.start(RuntimeEnvironment.getApplication())));
        StubServer server = StandInServer.get();
        edits(register).get(0).setText(phone);
        tap(register, R.string.send_verify_code);
        // The server records the code only when the tap's request arrives, so the looper runs
        // until codeSentTo returns it.
        StandInServer.idleUntil(() -> server.codeSentTo(phone) != null, 3000);
        // Field 0 is the phone, field 1 the code and field 2 the password.
        edits(register).get(1).setText(StandInServer.get().codeSentTo(phone));
        edits(register).get(2).setText("abc123");
        button(register, R.string.register).performClick();

        Intent profile = awaitNext(register);
        assertTrue(opens(profile, FillProfileActivity.class));
        assertEquals(str(R.string.register_success), toast());
        // The register screen finishes itself as it opens the profile screen.
        assertTrue(register.isFinishing());
        // The registered user travels to the profile screen as a serializable extra under this
        // key.
        UserInfo user = (UserInfo) profile.getSerializableExtra("com.ellelor.douwan.EXTRA.USER_INFO_FOR_PROFILE");
        assertNotNull(user);
        assertEquals(user.getUserId(), AppSession.getToken());
        assertEquals(user.getUserId(), TIMManager.getInstance().getLoginUser());
        FillProfileActivity form = open(FillProfileActivity.class, profile);
        assertEquals(user.getNickName(), edits(form).get(0).getText().toString());
    }

    /**
     * The code button: a phone under 11 digits toasts error_phone_no and sends nothing; a sent
     * code locks the button for 60 s; a failed request toasts verify_code_fail and frees it at once.
     */
    @Test
    public void codeButtonChecksThePhoneLocksAndResetsOnError() throws Exception {
        List<StubServer.Params> calls = spy("/guess/user/verCode");
        RegisterActivity register = open(RegisterActivity.class, startedBy(() -> RegisterActivity.start(RuntimeEnvironment.getApplication())));
        TextView codeButton = register.findViewById(R.id.text_on_verify_btn);
        // Ten digits, one short of eleven, so the screen refuses it before any request.
        edits(register).get(0).setText("1390000123");
        codeButton.performClick();
        assertEquals(str(R.string.error_phone_no), awaitToast(R.string.error_phone_no));
        assertEquals(0, calls.size());

        edits(register).get(0).setText(newPhone());
        codeButton.performClick();
        StandInServer.idleUntil(() -> calls.size() == 1, 5000);
        assertEquals(1, calls.size());
        // Registration asks for its code with an empty type, while reset asks with "reset".
        assertEquals("", calls.get(0).text("type"));
        assertFalse(codeButton.isEnabled());
        // Moves the looper clock past the 60-second lock, so the countdown ends and the button's
        // text returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals(str(R.string.send_verify_code), codeButton.getText().toString());

        // This wraps the spy already on the path. restoreRoutes still brings back the server's own
        // handler, because ORIGINAL_ROUTES kept the first one.
        route("/guess/user/verCode", (p, original) -> StubServer.Reply.fail(1000, "busy"));
        codeButton.performClick();
        assertEquals(str(R.string.verify_code_fail), awaitToast(R.string.verify_code_fail));
        assertTrue(codeButton.isEnabled());
    }

    /**
     * Registration checks the password length (6 to 12) and the code before the server, and shows
     * the server's 2009 (phone taken) and 2008 (wrong code) as their strings.
     */
    @Test
    public void registerShowsTheStringOfEachError() throws Exception {
        List<StubServer.Params> calls = spy("/guess/user/register");
        RegisterActivity register = open(RegisterActivity.class, startedBy(() -> RegisterActivity.start(RuntimeEnvironment.getApplication())));
        List<EditText> fields = edits(register);
        fields.get(0).setText(newPhone());
        fields.get(1).setText("123456");
        // Five characters is one under the minimum of six. The twelve-character password below is
        // the longest accepted and passes on to the code check.
        fields.get(2).setText("abc12");
        button(register, R.string.register).performClick();
        assertEquals(str(R.string.input_proper_password), toast());
        fields.get(2).setText("abcdefghi123");
        fields.get(1).setText("");
        button(register, R.string.register).performClick();
        assertEquals(str(R.string.input_verification_code), toast());
        assertEquals(0, calls.size());

        // A code the server never sent, on a new phone, gets the server's 2008.
        fields.get(1).setText("000000");
        button(register, R.string.register).performClick();
        assertEquals(str(R.string.wrong_verify_code), awaitToast(R.string.wrong_verify_code));

        // The seeded phone with the same wrong code gets 2009, so the server answers a taken phone
        // before checking the code. Both attempts reach it, which gives two calls.
        fields.get(0).setText(SEEDED_PHONE);
        button(register, R.string.register).performClick();
        assertEquals(str(R.string.phone_already_register), awaitToast(R.string.phone_already_register));
        assertEquals(2, calls.size());
        assertNull(next(register));
        assertFalse(AppSession.isLoggedIn());
    }

    // ---- 4. reset password ----

    /**
     * Reset asks for a code of type "reset", sends the new password's md5 with it, toasts
     * reset_password_success and closes; the new password then logs in.
     */
    @Test
    public void resetPasswordThenTheNewOneLogsIn() throws Exception {
        // The phone is registered through the api rather than the screen, so only the reset screen
        // is under test here.
        String phone = registeredPhone();
        List<StubServer.Params> codes = spy("/guess/user/verCode");
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, startedBy(() -> ResetPasswordActivity.start(RuntimeEnvironment.getApplication())));
        List<EditText> fields = edits(reset);
        fields.get(0).setText(phone);
        reset.findViewById(R.id.text_on_verify_btn).performClick();
        StandInServer.idleUntil(() -> codes.size() == 1, 3000);
        assertEquals("reset", codes.get(0).text("type"));
        fields.get(1).setText(StandInServer.get().codeSentTo(phone));
        fields.get(2).setText("newpw1");
        // The fields are the phone, the code, the new password and its repeat, in that order.
        fields.get(3).setText("newpw1");
        button(reset, R.string.reset_password).performClick();
        // The screen finishes after the server answers, so the test waits for that instead of a
        // fixed time.
        StandInServer.idleUntil(reset::isFinishing, 3000);
        assertEquals(str(R.string.reset_password_success), toast());
        assertTrue(reset.isFinishing());

        // Logging in through the api with the new password's md5 shows that the server stored it.
        assertEquals(200, DataRepository.getService(UserApi.class).login(phone, Md5Util.md5("newpw1")).blockingFirst().state());
    }

    /** Reset refuses two different passwords before the server, and shows the server's 2008 (wrong code). */
    @Test
    public void resetPasswordShowsMismatchAndWrongCode() throws Exception {
        List<StubServer.Params> calls = spy("/guess/user/resetPasswd");
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, startedBy(() -> ResetPasswordActivity.start(RuntimeEnvironment.getApplication())));
        List<EditText> fields = edits(reset);
        fields.get(0).setText(SEEDED_PHONE);
        fields.get(1).setText("000000");
        fields.get(2).setText("newpw1");
        fields.get(3).setText("newpw2");
        // The two passwords differ, and the spy's zero calls show the screen refused them itself.
        button(reset, R.string.reset_password).performClick();
        assertEquals(str(R.string.input_different_password), toast());
        assertEquals(0, calls.size());

        fields.get(3).setText("newpw1");
        button(reset, R.string.reset_password).performClick();
        // With the passwords matching, a code the server never sent reaches it and gets 2008, and
        // the screen stays open.
        assertEquals(str(R.string.wrong_verify_code), awaitToast(R.string.wrong_verify_code));
        assertFalse(reset.isFinishing());
    }

    // ---- 7. session ----

    /** At start the application restores the stored account and token and signs in to IM again. */
    @Test
    public void sessionIsRestoredAtStart() throws Exception {
        UserInfo user = logIn(SEEDED_PHONE, "123456");
        // a new process: nothing in memory, the preferences kept
        AppSession.logout();
        TIMManager.getInstance().logout(null);
        idle(100);
        // Runs the application's start again. The token is back at once, but the IM login finishes
        // later on the looper.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(user.getUserId(), AppSession.getToken());
        StandInServer.idleUntil(() -> user.getUserId().equals(TIMManager.getInstance().getLoginUser()), 3000);
        assertEquals(user.getUserId(), TIMManager.getInstance().getLoginUser());
    }

    /** Logout from the main screen's settings clears the session, the stored account and IM. */
    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        logIn(SEEDED_PHONE, "123456");
        Activity main = open(MainActivity.class, startedBy(() -> MainActivity.start(RuntimeEnvironment.getApplication())));
        tap(main, R.string.main_settings);
        idle(100);
        // When logged in, the settings tap opens a dialog instead of the chooser it opens when
        // logged out.
        Dialog settings = ShadowDialog.getLatestDialog();
        tap(settings.getWindow().getDecorView(), str(R.string.settings_logout));
        idle(300);
        assertFalse(AppSession.isLoggedIn());
        // After logout the stored account is an empty string, not null.
        assertEquals("", Preferences.getAccount());
        assertNull(TIMManager.getInstance().getLoginUser());
        assertFalse(settings.isShowing());
    }

    /**
     * An expired IM signature (102) refreshes the token through UserApi.changeToken and signs in
     * again; when the refresh fails the user is logged out.
     */
    @Test
    public void expiredSignatureRefreshesTheTokenOrLogsOut() throws Exception {
        UserInfo user = logIn(SEEDED_PHONE, "123456");
        String token = Preferences.getToken();
        List<StubServer.Params> calls = spy("/guess/user/changeToken");
        // Takes the listener the app registered with the IM SDK from TIMManager's private
        // userConfig, so the test can raise an expired signature as the SDK would.
        TIMUserStatusListener status = (TIMUserStatusListener) field(com.tencent.imsdk.TIMUserConfig.class, "userStatusListener")
                .get(field(TIMManager.class, "userConfig").get(TIMManager.getInstance()));
        status.onUserSigExpired();
        StandInServer.idleUntil(() -> calls.size() == 1, 3000);
        // After the refresh call arrives, the extra time lets the IM sign-in that follows it
        // finish.
        idle(500);
        assertEquals(user.getUserId(), calls.get(0).text("userId"));
        // The refresh sends the user id and the token stored at login.
        assertEquals(token, calls.get(0).text("token"));
        assertTrue(AppSession.isLoggedIn());
        assertEquals(user.getUserId(), TIMManager.getInstance().getLoginUser());

        // A failing changeToken makes the next expiry end the session and clear the stored
        // account.
        route("/guess/user/changeToken", (p, original) -> StubServer.Reply.fail(1000, "no"));
        status.onUserSigExpired();
        StandInServer.idleUntil(() -> !AppSession.isLoggedIn(), 3000);
        assertFalse(AppSession.isLoggedIn());
        assertEquals("", Preferences.getAccount());
    }
}
