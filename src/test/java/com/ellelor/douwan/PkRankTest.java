/*
 * Checks the PK entry, world rank and dan ladder screens under Robolectric against the
 * StandInServer, and holds the helpers PkMatchTest also imports. open builds and sets up
 * activities and records their controllers in OPENED, so that closeAll can later pause, stop and
 * destroy them in reverse order. idle hands every wait to StandInServer.idleUntil. logIn and
 * register drive the app's own login classes and wait until AppSession and UserInfoCache hold the
 * user. Views are found by their text or by their position next to a view with a known text.
 * Images are checked through the colour the server's pictures take from their file name.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.event.PkEvent;
import com.ellelor.douwan.login.BaseLogin;
import com.ellelor.douwan.login.PhoneLogin;
import com.ellelor.douwan.login.PhoneRegister;
import com.ellelor.douwan.model.LevelConfigInfo;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.model.WorldRank;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.RankingApi;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.activity.DanLadderActivity;
import com.ellelor.douwan.ui.activity.MatchActivity;
import com.ellelor.douwan.ui.activity.PKEnterActivity;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.WorldRankActivity;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.GameDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.PkRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PK entry, world rank and dan ladder screens against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PkRankTest {

    /**
     * The screens a test opened, destroyed after it so that none keeps listening.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void fresh() {
        // Only the stored rank and level configs are cleared here; each test's login starts from a
        // logout inside signIn.
        GameDataManager.release();
    }

    @After
    public void closeScreens() {
        // Destroys the screens this test opened, so none keeps listening to the event bus or
        // running timers.
        closeAll();
    }

    /**
     * Job 1: the PK entry screen shows the rank the server computed for the logged-in user (level
     * name and logo, world rank, one star slot per needed star with the held ones filled, the
     * avatar), keeps rank and level configs in GameDataManager, and pulses the stars.
     */
    @Test
    public void entryShowsTheServersRankForTheUser() throws Exception {
        UserInfo user = logIn("13800000002");
        // The expected rank is asked from the server for the same user, so the assertions follow
        // whatever the server computes.
        UserRankInfo rank = serverRank(user.getUserId());
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        String worldRank = enter.getString(R.string.world_rank, String.valueOf(rank.getWorldRank()));

        // Waits for the formatted world rank and for all six level configs.
        assertTrue(idle(() -> texts(enter).contains(worldRank) && GameDataManager.getInstance().getLevelConfigs().size() == 6));
        assertTrue(texts(enter).contains(rank.getLevelLab()));
        assertEquals(rank.getLevelId(), GameDataManager.getInstance().getRankInfo().getLevelId());
        LinearLayout stars = starLayout(enter);
        // One star slot per needed star, with as many filled as stars held.
        assertEquals(rank.getNeedStars(), stars.getChildCount());
        assertEquals(rank.getStars(), filledStars(stars));
        // Position 0 is the level logo and -1 the avatar. Each must show the picture generated for
        // its file name.
        assertTrue(idle(() -> shows(imageAfter(enter, 0), "pk_level_" + rank.getLevelId() + ".png")
                && shows(imageAfter(enter, -1), "avatar_" + user.getUserId() + ".png")));
        // The pulse scales the star row down, so a scaleX below 1 at some poll shows that the
        // animation runs.
        assertTrue(idle(() -> stars.getScaleX() < 1f));
    }

    /**
     * Job 1, buttons: the banner shows the banner dialog, and the dan ladder, world rank and match
     * buttons start their screens.
     */
    @Test
    public void entryButtonsOpenBannerLadderWorldRankAndMatch() throws Exception {
        logIn("13800000002");
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        // With rank and configs loaded, the match button starts MatchActivity directly.
        assertTrue(idle(() -> GameDataManager.getInstance().getRankInfo() != null && GameDataManager.getInstance().getLevelConfigs().size() > 0));

        click(enter, R.string.pk_banner);
        assertTrue(dialogShows(enter.getString(R.string.pk_close)));
        Dialog banner = ShadowDialog.getLatestDialog();
        // The banner dialog loads its picture asynchronously, hence the wait.
        assertTrue(idle(() -> shows(firstImage(banner.getWindow().getDecorView()), "pk_note.png")));
        // shown at the layout's width, not shrunk to the close button's
        ViewGroup content = banner.findViewById(android.R.id.content);
        // 300 dp in pixels, rounded: at density 1.5 that is 450 px, at density 1 it is 300 px.
        assertEquals(Math.round(300 * enter.getResources().getDisplayMetrics().density), content.getChildAt(0).getWidth());
        closeDialog(enter.getString(R.string.pk_close));
        // nextStarted removes the intent it returns, so each check sees only the screen the button
        // just started.
        click(enter, R.string.dan_ladder_title);
        assertEquals(DanLadderActivity.class.getName(), nextStarted(enter).getComponent().getClassName());
        click(enter, R.string.world_rank_title);
        assertEquals(WorldRankActivity.class.getName(), nextStarted(enter).getComponent().getClassName());
        click(enter, R.string.pk_start_match);
        assertEquals(MatchActivity.class.getName(), nextStarted(enter).getComponent().getClassName());
    }

    /**
     * Job 1, no rank yet: when the rank could not be loaded (here: asked while logged out), the
     * screen keeps its texts; match then loads it behind a loading dialog and starts the match
     * once it is there.
     */
    @Test
    public void matchWithoutALoadedRankLoadsItFirst() throws Exception {
        // Starts the server first, then logs out, so the rank request fails for lack of a session
        // while the level configs still load. No rank arrives within 500 ms.
        StandInServer.get();
        AppSession.logout();
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        assertTrue(idle(() -> GameDataManager.getInstance().getLevelConfigs().size() > 0));
        assertFalse(idle(() -> GameDataManager.getInstance().getRankInfo() != null, 500));

        logIn("13800000002");
        // After logging back in, match starts nothing at once and shows a loading dialog instead.
        click(enter, R.string.pk_start_match);
        assertNull(shadowOf(enter).getNextStartedActivity());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Intent[] started = new Intent[1];
        // Once the rank has loaded, MatchActivity is started and the loading dialog is gone.
        assertTrue(idle(() -> (started[0] = shadowOf(enter).getNextStartedActivity()) != null));
        assertEquals(MatchActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(loading.isShowing());
        // After logIn the session token equals the user id, as signIn checks, so it serves as the
        // id here.
        assertTrue(texts(enter).contains(enter.getString(R.string.world_rank, String.valueOf(serverRank(AppSession.getToken()).getWorldRank()))));
    }

    /**
     * Job 1: a PkEvent(1) on the bus shows the disconnect dialog; other PK events show nothing.
     */
    @Test
    public void disconnectEventShowsTheDisconnectDialog() throws Exception {
        logIn("13800000002");
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        String tip = enter.getString(R.string.pk_disconnect_tip);

        // PkEvent(2) must not open the disconnect dialog within 500 ms; PkEvent(1) must.
        EventBus.getInstance().post(new PkEvent(2));
        assertFalse(idle(() -> dialogShows(tip), 500));
        EventBus.getInstance().post(new PkEvent(1));
        assertTrue(idle(() -> dialogShows(tip)));
        closeDialog(enter.getString(R.string.pk_ok));
    }

    /**
     * Branch: a player who has not played yet has no world rank ("--" on the entry screen and in
     * the own row of the world rank) and only empty star slots.
     */
    @Test
    public void newPlayerHasNoRankYet() throws Exception {
        // A newly registered user has not played, so there is no world rank yet.
        UserInfo user = register();
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        UserRankInfo rank = serverRank(user.getUserId());
        // The world rank then reads "--", and every star slot is empty.
        assertTrue(idle(() -> texts(enter).contains(enter.getString(R.string.world_rank, "--"))));
        assertEquals(rank.getNeedStars(), starLayout(enter).getChildCount());
        assertEquals(0, filledStars(starLayout(enter)));

        WorldRankActivity world = open(WorldRankActivity.class, null);
        // The world rank's own row also shows "--" with the user's nickname.
        assertTrue(idle(() -> ownRow(world).containsAll(listOf("--", user.getNickName()))));
    }

    /**
     * Job 2: the world rank lists the server's rows and shows the user's own (last) entry in its
     * own row, with the rank logo; share opens the share screen and "?" the rank explanation.
     */
    @Test
    public void worldRankListsTheServersRowsAndTheOwnRow() throws Exception {
        UserInfo user = logIn("13800000001");
        List<WorldRank> rows = DataRepository.getService(RankingApi.class).getWorldRank(user.getUserId()).blockingFirst().data();
        // The server's last row is the user's own entry. All rows before it make up the list.
        WorldRank own = rows.get(rows.size() - 1);
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        assertTrue(idle(() -> GameDataManager.getInstance().getRankInfo() != null));
        click(enter, R.string.world_rank_title);
        WorldRankActivity world = open(WorldRankActivity.class, nextStarted(enter));

        RecyclerView list = world.findViewById(R.id.recycler_view);
        // The list shows every row but the last.
        assertTrue(idle(() -> list.getAdapter() != null && list.getChildCount() == rows.size() - 1));
        for (int i = 0; i < rows.size() - 1; i++) {
            // Each shown row carries its index, nickname and level label at the matching position.
            assertTrue(StandInServer.visibleTexts(list.getChildAt(i)).containsAll(listOf(
                    String.valueOf(rows.get(i).getIndex()), rows.get(i).getNickName(), rows.get(i).getLeveLab())));
        }
        // The own row also shows the win rate, formatted through pk_win_rate with the own percent.
        assertTrue(ownRow(world).containsAll(listOf(String.valueOf(own.getIndex()), user.getNickName(),
                own.getLeveLab(), world.getString(R.string.pk_win_rate, own.getPercent()))));
        // Image 1 of the own row is the rank logo.
        assertTrue(idle(() -> shows(ownRowImage(world, 1), "pk_rank_logo.png")));

        click(world, R.string.pk_share);
        assertEquals(ShareActivity.class.getName(), nextStarted(world).getComponent().getClassName());
        ((View) world.findViewById(R.id.right_image).getParent()).performClick();
        // Clicking the parent of right_image opens the rank explanation dialog, which pk_ok
        // closes.
        assertTrue(dialogShows(world.getString(R.string.pk_rank_explain)));
        closeDialog(world.getString(R.string.pk_ok));
    }

    /**
     * Job 2, started with no rank stored: the screen loads the rank itself, and its rank logo
     * shows in the own row also when it arrives after the list.
     */
    @Test
    public void worldRankStartedAloneShowsTheRankLogoArrivingAfterTheList() throws Exception {
        logIn("13800000001");
        StubServer server = StandInServer.get();
        CountDownLatch listShown = new CountDownLatch(1);
        // The rank reply is held until the list has shown, for at most 5 s, so the logo arrives
        // after the list is drawn. The reply carries only levelId and a rankLogo under the
        // server's files path.
        server.route("/guess/pk/userRank", params -> {
            try {
                listShown.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Map<String, Object> rank = new HashMap<>();
            rank.put("levelId", 1);
            rank.put("rankLogo", server.getBaseUrl() + "/files/pk_rank_logo.png");
            return rank;
        });
        try {
            // Opened with no intent and with no rank stored, so the screen must ask for the rank
            // itself.
            WorldRankActivity world = open(WorldRankActivity.class, null);
            RecyclerView list = world.findViewById(R.id.recycler_view);
            assertTrue(idle(() -> list.getChildCount() > 0));
            // Releases the held rank reply now that the list has rows.
            listShown.countDown();
            assertTrue(idle(() -> shows(ownRowImage(world, 1), "pk_rank_logo.png")));
        } finally {
            // Restores the normal userRank route, even on failure.
            PkRoutes.register(server);
        }
    }

    /**
     * Job 3: the dan ladder, opened from the PK entry screen, shows the level logo, level name,
     * star rows and needed stars of the stored rank, the levels with those above the user's
     * locked, and the avatar; the title's back closes it.
     */
    @Test
    public void danLadderShowsTheLevelStarsAndLevels() throws Exception {
        UserInfo user = logIn("13800000002");
        UserRankInfo rank = serverRank(user.getUserId());
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        assertTrue(idle(() -> GameDataManager.getInstance().getRankInfo() != null && GameDataManager.getInstance().getLevelConfigs().size() > 0));
        click(enter, R.string.dan_ladder_title);
        DanLadderActivity ladder = open(DanLadderActivity.class, nextStarted(enter));

        // The header shows the level label and the stars progress, formatted with stars and
        // needStars.
        assertTrue(idle(() -> texts(ladder).containsAll(listOf(rank.getLevelLab(),
                ladder.getString(R.string.pk_stars_progress, rank.getStars(), rank.getNeedStars())))));
        RecyclerView levels = ladder.findViewById(R.id.level_list);
        assertTrue(idle(() -> levels.getAdapter() != null && levels.getChildCount() > 0));
        List<LevelConfigInfo> configs = GameDataManager.getInstance().getLevelConfigs();
        // Six levels. A level is locked exactly when its id is above the user's level: with level
        // 3, ids 4 to 6 are locked.
        assertEquals(6, levels.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(configs.get(i).getId() > rank.getLevelId(), configs.get(i).isLock());
        }
        // Only the children laid out so far are checked, because the list may not have bound all
        // six.
        for (int i = 0; i < levels.getChildCount(); i++) {
            assertTrue(StandInServer.visibleTexts(levels.getChildAt(i)).contains(configs.get(i).getLevelLab()));
        }
        // The header is the first child of the level list's parent. In it, child 0 is the avatar,
        // child 1 the level logo, and child 2 the star block, whose children 1 and 2 are the first
        // and second star rows.
        ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) ladder.findViewById(R.id.level_list).getParent()).getChildAt(0));
        LinearLayout firstRow = (LinearLayout) ((ViewGroup) header.getChildAt(2)).getChildAt(1);
        // The first row has at most four slots: needStars 3 gives 3 slots, needStars 7 gives 4.
        assertEquals(Math.min(4, rank.getNeedStars()), firstRow.getChildCount());
        assertEquals(Math.min(4, rank.getStars()), filledStars(firstRow));
        assertTrue(idle(() -> shows((ImageView) header.getChildAt(0), "avatar_" + user.getUserId() + ".png")
                && shows((ImageView) header.getChildAt(1), "pk_level_" + rank.getLevelId() + ".png")));

        ((View) ladder.findViewById(R.id.left_image).getParent()).performClick();
        // Clicking the parent of left_image in the title closes the ladder.
        assertTrue(ladder.isFinishing());
    }

    /**
     * Jobs 1 and 3, more than four needed stars: the entry screen shows four main slots and the
     * rest as extra slots, the ladder four stars in its first row and the rest in its second,
     * the held stars filled in that order.
     */
    @Test
    public void moreThanFourNeededStarsGoToTheExtraRow() throws Exception {
        logIn("13800000001");
        StubServer server = StandInServer.get();
        // Replaces the rank with 5 of 7 needed stars, so the stars must spread beyond four slots.
        server.route("/guess/pk/userRank", params -> {
            Map<String, Object> rank = new HashMap<>();
            rank.put("levelId", 5);
            rank.put("levelLab", "钻石");
            rank.put("stars", 5);
            rank.put("needStars", 7);
            return rank;
        });
        try {
            PKEnterActivity enter = open(PKEnterActivity.class, null);
            // The entry screen shows all seven slots.
            assertTrue(idle(() -> GameDataManager.getInstance().getRankInfo() != null && starLayout(enter).getChildCount() == 7));
            // Five are filled: index 4, the fifth slot, is filled and index 5 is empty, so stars
            // fill from the left.
            assertEquals(5, filledStars(starLayout(enter)));
            assertEquals(R.drawable.pk_star_filled, starAt(starLayout(enter), 4));
            assertEquals(R.drawable.pk_star_empty, starAt(starLayout(enter), 5));

            click(enter, R.string.dan_ladder_title);
            DanLadderActivity ladder = open(DanLadderActivity.class, nextStarted(enter));
            ViewGroup header = (ViewGroup) ((ViewGroup) ladder.findViewById(R.id.level_list).getParent()).getChildAt(0);
            LinearLayout firstRow = (LinearLayout) ((ViewGroup) header.getChildAt(2)).getChildAt(1);
            LinearLayout secondRow = (LinearLayout) ((ViewGroup) header.getChildAt(2)).getChildAt(2);
            // On the ladder, 7 needed slots split 4 + 3, and the 5 held stars split 4 + 1.
            assertTrue(idle(() -> firstRow.getChildCount() == 4 && secondRow.getChildCount() == 3));
            assertEquals(4, filledStars(firstRow));
            assertEquals(1, filledStars(secondRow));
        } finally {
            // Restores the normal userRank route.
            PkRoutes.register(server);
        }
    }

    /**
     * Job 3, levels from the cache or the server: started with nothing stored, the ladder loads
     * the rank and the levels from the server and stores them; with levels stored it shows those.
     */
    @Test
    public void danLadderTakesLevelsFromTheCacheOrTheServer() throws Exception {
        UserInfo user = logIn("13800000003");
        // With nothing stored, the ladder fetches the rank and all six levels from the server.
        DanLadderActivity fromServer = open(DanLadderActivity.class, null);
        RecyclerView levels = fromServer.findViewById(R.id.level_list);
        assertTrue(idle(() -> levels.getAdapter() != null && levels.getAdapter().getItemCount() == 6));
        // What it fetched is stored in GameDataManager.
        assertEquals(serverRank(user.getUserId()).getLevelLab(), GameDataManager.getInstance().getRankInfo().getLevelLab());
        assertEquals(6, GameDataManager.getInstance().getLevelConfigs().size());

        // Stores only the first two levels, the second with a new label. A ladder that then shows
        // two rows with that label has read the store and not the server.
        List<LevelConfigInfo> cached = new ArrayList<>(GameDataManager.getInstance().getLevelConfigs().subList(0, 2));
        cached.get(1).setLevelLab("缓存的段位");
        GameDataManager.getInstance().setLevelConfigs(cached);
        DanLadderActivity fromCache = open(DanLadderActivity.class, null);
        RecyclerView cachedLevels = fromCache.findViewById(R.id.level_list);
        assertTrue(idle(() -> cachedLevels.getChildCount() == 2));
        assertTrue(StandInServer.visibleTexts(cachedLevels.getChildAt(1)).contains("缓存的段位"));
    }

    // ---- helpers ----

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the whole start-up through resume and makes the window visible. The
        // controller is kept so that closeAll and controllerOf can reach it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    static ActivityController<?> controllerOf(Activity activity) {
        // Matches by identity. An activity not opened through open throws
        // IllegalArgumentException.
        for (ActivityController<?> screen : OPENED) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        throw new IllegalArgumentException(String.valueOf(activity));
    }

    static void closeAll() {
        // as the system would: paused and stopped before destroyed, which ends their timers
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (!OPENED.get(i).get().isDestroyed()) {
                OPENED.get(i).pause().stop().destroy();
            }
        }
        // Cleared so the next test starts with an empty list.
        OPENED.clear();
    }

    static boolean idle(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The default wait is 8 s.
        return idle(condition, 8000);
    }

    static boolean idle(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        return StandInServer.idleUntil(condition, millis);
    }

    static List<String> listOf(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            list.add(value);
        }
        return list;
    }

    /**
     * Logs in through the app's phone login and waits until the user is cached.
     */
    static UserInfo logIn(String phone) throws Exception {
        PhoneLogin login = new PhoneLogin(RuntimeEnvironment.getApplication());
        // Uses the app's own PhoneLogin with a fixed password for the given phone.
        return signIn(login, () -> login.login(phone, "123456"));
    }

    /**
     * Registers a new phone through the app's register and is logged in as it.
     */
    static UserInfo register() throws Exception {
        // The phone is 139 plus the nanosecond clock mod 10^8, zero-padded to eight digits. A
        // remainder of 1234 gives 13900001234, so each run registers a new number.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        StandInServer.get();
        // Sends a verify code through the API, then registers with the code the server recorded
        // for that phone.
        DataRepository.getService(UserApi.class).sendVerifyCode(phone, "1").blockingFirst();
        PhoneRegister register = new PhoneRegister(RuntimeEnvironment.getApplication());
        return signIn(register, () -> register.loginWith(phone, "123456", StandInServer.get().codeSentTo(phone)));
    }

    /**
     * Like Runnable, but run may throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    private static UserInfo signIn(BaseLogin login, Step start) throws Exception {
        // Makes sure the server is up and starts logged out, so the wait below passes only for
        // this login.
        StandInServer.get();
        AppSession.logout();
        UserInfo[] user = new UserInfo[1];
        // Only onLoginSuccess matters here. A login error is not reported and shows up as the wait
        // timing out.
        login.setCallback(new BaseLogin.LoginCallback() {
            public void onLoginStart() {
            }

            public void onAuthorized() {
            }

            public void onLoginError(int errorCode, String errorMsg) {
            }

            public void onLoginSuccess(UserInfo userInfo) {
                user[0] = userInfo;
            }
        });
        start.run();
        // A success callback alone is not enough. The session token must equal the user id and the
        // user must be in UserInfoCache before later screens read them.
        assertTrue(idle(() -> user[0] != null && user[0].getUserId().equals(AppSession.getToken())
                && UserInfoCache.getInstance().getUser(user[0].getUserId()) != null));
        return user[0];
    }

    static UserRankInfo serverRank(String userId) {
        return DataRepository.getService(RankingApi.class).getUserRank(userId).blockingFirst().data();
    }

    static List<String> texts(Activity activity) {
        // Only visible texts, unlike PkMatchTest's allTexts.
        return StandInServer.visibleTexts(activity.getWindow().getDecorView());
    }

    static View find(View view, String text) {
        // contentEquals compares the characters of the view's CharSequence directly. The search is
        // depth first, returns the first match, and returns null when there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    static void click(Activity activity, int text) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(text));
        // The failure message names the missing text.
        assertNotNull(activity.getString(text), view);
        view.performClick();
    }

    static Intent nextStarted(Activity activity) {
        // The intent returned is removed, so a second call sees the next started screen, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown, when the latest one is dismissed, or when it lacks
        // the text.
        return dialog != null && dialog.isShowing() && StandInServer.visibleTexts(dialog.getWindow().getDecorView()).contains(text);
    }

    /**
     * Presses the dialog's button with that text; the dialog goes away.
     */
    private static void closeDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), button).performClick();
        // Pressing the button must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        // Depth first; the first ImageView found wins, and null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static LinearLayout starLayout(PKEnterActivity enter) {
        // The star row sits just before the banner button in the same parent, so it is found from
        // the banner text without a view id.
        TextView bannerButton = (TextView) find(enter.getWindow().getDecorView(), enter.getString(R.string.pk_banner));
        ViewGroup root = (ViewGroup) bannerButton.getParent();
        return (LinearLayout) root.getChildAt(root.indexOfChild(bannerButton) - 1);
    }

    /**
     * The image view of the PK entry layout: 0 the level logo, -1 the avatar.
     */
    private static ImageView imageAfter(PKEnterActivity enter, int which) {
        ViewGroup root = (ViewGroup) starLayout(enter).getParent();
        // Any negative which gives child 0, the avatar. 0 or more gives child 1, the level logo.
        return (ImageView) root.getChildAt(which < 0 ? 0 : 1);
    }

    static int filledStars(LinearLayout layout) {
        int filled = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // A slot counts as filled when its drawable was made from pk_star_filled.
            if (starAt(layout, i) == R.drawable.pk_star_filled) {
                filled++;
            }
        }
        return filled;
    }

    private static int starAt(LinearLayout layout, int index) {
        Drawable star = ((ImageView) layout.getChildAt(index)).getDrawable();
        // Robolectric's shadow records the resource id the drawable was created from.
        return shadowOf(star).getCreatedFromResId();
    }

    private static ViewGroup ownRowLayout(WorldRankActivity world) {
        ViewGroup root = (ViewGroup) world.findViewById(R.id.recycler_view).getParent();
        // The own row is the second child of the list's parent.
        return (ViewGroup) root.getChildAt(1);
    }

    private static List<String> ownRow(WorldRankActivity world) {
        return StandInServer.visibleTexts(ownRowLayout(world));
    }

    /**
     * The own row's images: 0 the avatar, 1 the rank logo.
     */
    private static ImageView ownRowImage(WorldRankActivity world, int which) {
        List<ImageView> images = new ArrayList<>();
        ViewGroup row = ownRowLayout(world);
        // Takes only direct ImageView children, in order, so 0 is the avatar and 1 the rank logo.
        // An index past the end throws.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof ImageView) {
                images.add((ImageView) row.getChildAt(i));
            }
        }
        return images.get(which);
    }

    /**
     * True when the image view shows the stand-in server's placeholder picture for that file name
     * (one colour, picked from the name).
     */
    static boolean shows(ImageView view, String fileName) {
        Drawable drawable = view.getDrawable();
        // No drawable, or a zero width, means the picture has not loaded yet. Returning false lets
        // idle keep polling.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return false;
        }
        // Draws the drawable at its own size into a bitmap so a pixel can be read.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Each channel is 0x80 plus seven bits of the name's hash, so every channel lies between
        // 128 and 255. A hash whose low bits are 0x123456 gives 0x92b4d6.
        int expected = 0x808080 | (fileName.hashCode() & 0x7f7f7f);
        // Reads the centre pixel.
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Glide decodes as RGB 565, so each channel may be off by a few steps.
        for (int shift = 0; shift <= 16; shift += 8) {
            // Compares blue, green and red (shifts 0, 8 and 16), skipping alpha, and allows up to
            // 8 steps of difference per channel.
            if (Math.abs(((shown >> shift) & 0xff) - ((expected >> shift) & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }
}
