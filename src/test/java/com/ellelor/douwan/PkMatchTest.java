/*
 * Runs the PK match screen and the PK game end to end under Robolectric against the StandInServer.
 * Login, view search and waiting come from PkRankTest's helpers, and PkApi is called both as the
 * app calls it and as a second, seeded player. Each test first resets the singletons
 * GameDataManager, PkManager and PkRoomManager, which outlive a test, and afterwards closes every
 * screen it opened. A flow starts on PKEnterActivity: startMatch presses match and opens
 * MatchActivity from the intent it started, and startPk waits for the PKActivity intent and the
 * preloaded videos. Assertions then read the room's events back through poll, along with view
 * texts and toasts. Tests that reroute a server path restore PkRoutes in finally.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.douwan.model.Match;
import com.ellelor.douwan.model.PkProgressInfo;
import com.ellelor.douwan.model.PkResultInfo;
import com.ellelor.douwan.model.PkRoomEvent;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.PkApi;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.repository.preload.PreloadManager;
import com.ellelor.douwan.repository.room.PkRoomManager;
import com.ellelor.douwan.ui.activity.MatchActivity;
import com.ellelor.douwan.ui.activity.PKActivity;
import com.ellelor.douwan.ui.activity.PKEnterActivity;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.SmallVideoActivity;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.view.PkRatingBar;
import com.ellelor.douwan.util.GameDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import stubserver.PkRoutes;
import stubserver.StubServer;

import static com.ellelor.douwan.PkRankTest.click;
import static com.ellelor.douwan.PkRankTest.dialogShows;
import static com.ellelor.douwan.PkRankTest.find;
import static com.ellelor.douwan.PkRankTest.idle;
import static com.ellelor.douwan.PkRankTest.logIn;
import static com.ellelor.douwan.PkRankTest.open;
import static com.ellelor.douwan.PkRankTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PK matching and the PK game, from the PK entry screen's match button, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PkMatchTest {

    @Before
    public void fresh() {
        // Clears the stored rank and level configs, drops the PK manager's state and leaves any
        // room still joined, so that a new match never sees a room or questions left over from an
        // earlier test.
        GameDataManager.release();
        PkManager.release();
        PkRoomManager.getInstance().leaveRoom();
    }

    @After
    public void closeScreens() {
        // Destroys every screen this test opened through PkRankTest.open, so their timers and
        // listeners cannot act during the next test.
        PkRankTest.closeAll();
    }

    /**
     * Job 1: from the entry screen's match button the server finds an opponent, the room is
     * joined, the questions load, every question video is preloaded, the progress goes to the
     * room, and when both sides reach 100 the PK starts.
     */
    @Test
    public void matchFindsAnOpponentPreloadsTheVideosAndStartsThePk() throws Exception {
        // The user id is needed to pick this player's own events out of the room's event list.
        String me = logIn("13800000002").getUserId();
        MatchActivity match = startMatch();
        // getNextStartedActivity removes the intent it returns, so the lambda stores the one it
        // sees in this one-slot array instead of asking twice.
        Intent[] pk = new Intent[1];
        // The PK screen is started only after matching, joining, loading questions and preloading
        // every video, which is why the wait is 20 s rather than the default 8 s.
        assertTrue(idle(() -> (pk[0] = shadowOf(match).getNextStartedActivity()) != null, 20000));

        assertEquals(PKActivity.class.getName(), pk[0].getComponent().getClassName());
        // The match screen finishes itself when it hands over to PKActivity.
        assertTrue(match.isFinishing());
        PkManager manager = PkManager.getInstance();
        assertEquals(6, manager.getQuestionList().size());
        // allTexts also reads hidden text views, so the opponent's name is found even if its view
        // is no longer shown.
        assertTrue(allTexts(match.getWindow().getDecorView()).contains(manager.getOpponent().getNickName()));
        assertTrue(allPreloaded());
        JSONObject progress = null;
        // Polling from 0 returns the whole list, and the loop keeps the last progress event this
        // user posted, so a later report replaces an earlier one. If none was sent, progress stays
        // null and the next assertion fails with a NullPointerException.
        for (PkRoomEvent event : events(me, manager.getRoomId())) {
            if (event.getName().equals("progress_event") && JSON.parseObject(event.getData()).getString("userId").equals(me)) {
                progress = JSON.parseObject(event.getData());
            }
        }
        assertEquals(100, progress.getIntValue("progress"));
        // The progress report must name the first question's item id.
        assertEquals(manager.getQuestionList().get(0).getItemId(), progress.getString("itemId"));
        // Both progress labels must read 100%, formatted through pk_self_progress and
        // pk_opponent_progress.
        assertTrue(allTexts(match.getWindow().getDecorView()).containsAll(PkRankTest.listOf(
                match.getString(R.string.pk_self_progress, "100%"), match.getString(R.string.pk_opponent_progress, "100%"))));
    }

    /**
     * Job 3: two players asking at the same time are paired in one room, and the PK starts on
     * the other player's progress relayed by the room.
     */
    @Test
    public void twoPlayersAskingTogetherArePairedAndStartOnEachOthersProgress() throws Exception {
        String me = logIn("13800000002").getUserId();
        MatchActivity match = startMatch();
        // A second client acting as seeded user 10001 calls the same API with blocking calls,
        // while the app's own match requests run at the same time.
        PkApi other = DataRepository.getService(PkApi.class);
        Match found = other.match("10001").blockingFirst().data();
        // Asks again up to 10 more times, 300 ms apart (about 3 s in all). data() stays null until
        // the server has paired 10001 with the app's waiting request.
        for (int i = 0; i < 10 && found == null; i++) {
            idle(() -> false, 300);
            found = other.match("10001").blockingFirst().data();
        }
        // The pairing reply names the partner, which must be the logged-in app user.
        assertEquals(me, found.getUserId());
        String room = found.getRoom();
        // The app must have joined the very room the server gave 10001.
        assertTrue(idle(() -> room.equals(PkRoomManager.getInstance().getRoom())));
        other.joinRoom("10001", room).blockingFirst();
        String firstItem = other.getQuestions("10001", room).blockingFirst().data().get(0).getItemId();
        // The app reports its own progress after preloading. With no progress from 10001 yet, the
        // next line checks that the PK has not started.
        assertTrue(idle(() -> hasEvent(me, room, "progress_event", me), 10000));
        assertNull(shadowOf(match).getNextStartedActivity());

        // 10001 reports 100 on the first question's item; the room relays this, and that alone
        // lets the app start the PK.
        other.emit("10001", room, "progress_event", new PkProgressInfo("10001", room, firstItem, 100).jsonString()).blockingFirst();
        Intent[] pk = new Intent[1];
        assertTrue(idle(() -> (pk[0] = shadowOf(match).getNextStartedActivity()) != null));
        assertEquals(PKActivity.class.getName(), pk[0].getComponent().getClassName());
        assertEquals("10001", PkManager.getInstance().getOpponent().getUserId());
        assertTrue(allPreloaded());
        // Leaving keeps this room's state from reaching later tests.
        other.leaveRoom("10001", room).blockingFirst();
    }

    /**
     * Job 2: the PK plays the server's questions with the answers given, adds up the scores the
     * room's results give, and ends on the result page with the server's score, win state and
     * stars.
     */
    @Test
    public void pkPlaysTheQuestionsWithTheGivenAnswersAndShowsTheResult() throws Exception {
        UserInfo user = logIn("13800000002");
        String me = user.getUserId();
        PKActivity pk = startPk();
        PkManager manager = PkManager.getInstance();
        String room = manager.getRoomId();
        // Collects, in question order, the option id each question was answered with.
        List<String> given = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int index = i;
            View options = pk.findViewById(R.id.pk_question_pop);
            // Each round waits up to 6 s until the manager's current index reaches this question
            // and the options popup is visible.
            assertTrue(idle(() -> manager.getCurrentIndex().get() == index && options.getVisibility() == View.VISIBLE, 6000));
            // The rank bar shows the question number out of six (the third question formats
            // pk_question_index with 3 and 6) and both players' names.
            assertTrue(idle(() -> StandInServer.visibleTexts(pk.findViewById(R.id.pk_rank_view)).containsAll(PkRankTest.listOf(
                    pk.getString(R.string.pk_question_index, index + 1, 6), user.getNickName(), manager.getOpponent().getNickName()))));
            if (i < 5) {
                // Questions 0 to 4 take option i % 3, which gives options 0, 1, 2, 0, 1. The click
                // is sent to the parent row of the option's text view.
                QuestionInfo.Option option = manager.getQuestionList().get(i).getOptions().get(i % 3);
                ((View) find(options, option.getOption()).getParent()).performClick();
                given.add(option.getOptionId());
            } else {
                // the last one is left unanswered: after its 10 s "-1" goes
                given.add("-1");
            }
            // Up to 14 s, so that the unanswered last question's 10 s timer can run out and set
            // the answer.
            assertTrue(idle(() -> manager.getMyAnswer().get() != null, 14000));
        }
        View result = pk.findViewById(R.id.pk_result_view);
        assertTrue(idle(() -> result.getVisibility() == View.VISIBLE, 8000));

        List<String> sent = new ArrayList<>();
        // Gathers the options this user sent to the room, in the order they were sent. They must
        // equal the given list, including -1 for the timeout.
        for (PkRoomEvent event : events(me, room)) {
            if (event.getName().equals("answer_event")) {
                JSONObject answer = JSON.parseObject(event.getData());
                if (answer.getString("userId").equals(me)) {
                    sent.add(answer.getString("option"));
                }
            }
        }
        assertEquals(given, sent);
        // The server's result for this room is the reference: PkManager's summed scores must equal
        // its self and target scores.
        PkResultInfo server = DataRepository.getService(PkApi.class).getResult(me, room).blockingFirst().data();
        assertEquals(server.getSelf().getScore(), manager.getMyScore().get());
        assertEquals(server.getTarget().getScore(), manager.getOpponentScore().get());
        // Win state 2 gives pk_win, 3 gives pk_draw and any other value gives pk_lose.
        int title = server.getWinState() == 2 ? R.string.pk_win : server.getWinState() == 3 ? R.string.pk_draw : R.string.pk_lose;
        assertTrue(idle(() -> StandInServer.visibleTexts(result).containsAll(PkRankTest.listOf(pk.getString(title),
                pk.getString(R.string.pk_score, server.getSelf().getScore(), server.getTarget().getScore())))));
        // The rank bar writes each score followed by a space; a score of 40 shows as "40 ".
        assertTrue(allTexts(pk.findViewById(R.id.pk_rank_view)).containsAll(PkRankTest.listOf(
                server.getSelf().getScore() + " ", server.getTarget().getScore() + " ")));
        PkRatingBar stars = result.findViewById(R.id.star_bar);
        // With needed 0 the bar shows one full star. Otherwise the rating equals the stars held.
        assertTrue(idle(() -> stars.getRating() == (server.getSelf().getNeeded() == 0 ? 1 : server.getSelf().getStars())));
        // There is always at least one star slot: needed 0 gives 1 slot, needed 3 gives 3.
        assertEquals(Math.max(1, server.getSelf().getNeeded()), stars.getNumStars());
        find(result, pk.getString(R.string.pk_exit)).performClick();
        assertTrue(pk.isFinishing());
    }

    /**
     * Job 1, opponent watchdog: when the opponent's progress has not moved 15 s after the room
     * was joined (here no progress reaches the room), the match is dropped with a toast.
     */
    @Test
    public void opponentProgressStandingStillFor15SecondsDropsTheMatch() throws Exception {
        logIn("13800000002");
        // From here on, every emit only gets a bare "ok" from this route, so nothing the app emits
        // lands in the room and no progress is ever seen.
        StandInServer.get().route("/guess/pk/room/emit", params -> "ok");
        try {
            MatchActivity match = startMatch();
            // The loading-videos text shows the match has already got past joining and loading
            // questions.
            assertTrue(idle(() -> texts(match).contains(match.getString(R.string.pk_loading_videos)), 10000));
            assertFalse(match.isFinishing());
            // The 15 s watchdog runs on real time here, so the wait is 20 s.
            assertTrue(idle(match::isFinishing, 20000));
            assertEquals(match.getString(R.string.network_other_err), ShadowToast.getTextOfLatestToast());
            // Dropping the match also leaves the room.
            assertNull(PkRoomManager.getInstance().getRoom());
        } finally {
            // Puts the normal routes back even when an assertion failed, so later tests get a
            // working emit.
            PkRoutes.register(StandInServer.get());
        }
    }

    /**
     * Branch, cancel matching: back asks with the exit dialog; cancel keeps matching, exit stops
     * it, tells the server (a second player is no longer paired with this one) and closes; the
     * screen's end stops it as well.
     */
    @Test
    public void backWhileMatchingAsksAndCancelsTheMatching() throws Exception {
        logIn("13800000002");
        MatchActivity match = startMatch();
        // between two of the screen's match requests
        idle(() -> false, 500);
        // Sends the back key straight to onKeyDown, as the system would deliver it.
        match.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogShows(match.getString(R.string.match_exit_tip)));
        // Cancel closes the dialog and must leave matching running.
        clickInDialog(match.getString(R.string.pk_cancel));
        assertFalse(match.isFinishing());

        match.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickInDialog(match.getString(R.string.pk_exit));
        assertTrue(match.isFinishing());
        // Gives the screen's cancel request time to reach the server.
        idle(() -> false, 500);
        PkApi api = DataRepository.getService(PkApi.class);
        // If the app were still waiting, seeded 10001 would be paired with it. A null pairing
        // shows its request is gone.
        assertNull(api.match("10001").blockingFirst().data());
        // Now 10001's own request is waiting on the server. Cancelling it keeps it from being
        // paired with the next match.
        api.cancelMatch("10001").blockingFirst();

        // the screen's end while matching stops it too: no room is joined in the background
        MatchActivity ended = startMatch();
        idle(() -> false, 500);
        // Pauses, stops and destroys the screen as the system would. The 3 s idle then gives any
        // pending match request time to land.
        PkRankTest.controllerOf(ended).pause().stop().destroy();
        idle(() -> false, 3000);
        assertNull(PkRoomManager.getInstance().getRoom());
        // Again no partner for 10001, and 10001's own request is cancelled for the tests that
        // follow.
        assertNull(api.match("10001").blockingFirst().data());
        api.cancelMatch("10001").blockingFirst();
    }

    /**
     * Branch, not-ready timeout, on the looper's clock (the Rx timers run on the main looper):
     * when the questions have not come ten seconds after the match, the room is left and state 1
     * offers a retry. The retry matches from the start, finds a new opponent, shows it and starts
     * the PK; the first match's questions request, failing meanwhile, no longer ends it.
     */
    @Test
    public void roomNotReadyInTenSecondsLeavesItAndRetryMatchesAgain() throws Exception {
        String me = logIn("13800000002").getUserId();
        CountDownLatch released = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        StubServer.Handler[] served = new StubServer.Handler[1];
        // The first questions request blocks the server's thread on the latch for up to 30 s, then
        // answers with text that is not a question list. Every later request is passed to the
        // handler that route returned into served[0].
        served[0] = StandInServer.get().route("/guess/pk/questions", params -> {
            if (asked.incrementAndGet() > 1) {
                return served[0].handle(params);
            }
            try {
                released.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // not a question list: the app's request fails
            return "broken";
        });
        // Computation-scheduler work is moved onto the main looper, so the looper clock can fire
        // the ten-second timer below without real waiting.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.from(Looper.getMainLooper()));
        try {
            MatchActivity match = startMatch();
            // The first request has reached the server and is now blocked there, so no questions
            // have come.
            assertTrue(idle(() -> asked.get() == 1, 15000));
            // The joined room is kept for the leave check and to tell it apart from the retry's
            // room.
            String room = PkRoomManager.getInstance().getRoom();
            // Advances the looper clock by exactly the ten seconds of the not-ready timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue(texts(match).contains(match.getString(R.string.pk_match_failed)));
            assertNull(PkRoomManager.getInstance().getRoom());
            // The app must have sent its own leave event to the room it left.
            assertTrue(idle(() -> hasEvent(me, room, "leave_event", me)));

            click(match, R.string.pk_retry);
            assertTrue(idle(() -> texts(match).contains(match.getString(R.string.pk_matching))));
            // The retry starts over at matching, not at loading questions.
            assertFalse(texts(match).contains(match.getString(R.string.pk_loading_questions)));
            // Releasing the latch now lets the first match's request fail late. The screen must
            // not finish because of that stale failure.
            released.countDown();
            idle(() -> false, 500);
            assertFalse(match.isFinishing());
            Intent[] pk = new Intent[1];
            List<String> shown = new ArrayList<>();
            // Texts are gathered on every poll, because the new opponent's name may show only
            // briefly before the PK screen starts.
            assertTrue(idle(() -> {
                shown.addAll(texts(match));
                return (pk[0] = shadowOf(match).getNextStartedActivity()) != null;
            }, 20000));
            assertEquals(PKActivity.class.getName(), pk[0].getComponent().getClassName());
            // The PK runs in a different room from the abandoned one.
            assertFalse(room.equals(PkManager.getInstance().getRoomId()));
            assertTrue(shown.contains(PkManager.getInstance().getOpponent().getNickName()));
        } finally {
            // The latch is always released and the scheduler handler and routes restored, so the
            // server thread is not held and later tests run on the real computation scheduler.
            released.countDown();
            RxJavaPlugins.setComputationSchedulerHandler(null);
            PkRoutes.register(StandInServer.get());
        }
    }

    /**
     * Branch, opponent leaves while the room is still getting ready: the match tells so and
     * closes.
     */
    @Test
    public void opponentLeavingWhileMatchingEndsTheMatch() throws Exception {
        String me = logIn("13800000002").getUserId();
        // Join requests now get only a bare "ok" from this replacement route.
        StandInServer.get().route("/guess/pk/room/join", params -> "ok");
        try {
            MatchActivity match = startMatch();
            assertTrue(idle(() -> PkRoomManager.getInstance().getRoom() != null, 10000));
            String room = PkRoomManager.getInstance().getRoom();
            PkApi api = DataRepository.getService(PkApi.class);
            // Which seeded user was paired is not known here, so every seeded user except the
            // app's own leaves the room. The paired one's leave is the event the app reacts to.
            for (String seeded : new String[]{"10001", "10002", "10003"}) {
                if (!seeded.equals(me)) {
                    api.leaveRoom(seeded, room).blockingFirst();
                }
            }
            assertTrue(idle(match::isFinishing));
            // The match closes with the other_leave toast.
            assertEquals(match.getString(R.string.other_leave), ShadowToast.getTextOfLatestToast());
        } finally {
            PkRoutes.register(StandInServer.get());
        }
    }

    /**
     * Branch, opponent leaves: the game ends on the result page as a win; there a question opens
     * its video, praise counts once (a second praise is told it was done), share opens the share
     * screen, and replay starts a new match. Back on the PK entry screen, the rank is reloaded
     * with the star won.
     */
    @Test
    public void opponentLeavingEndsTheGameOnTheResultPage() throws Exception {
        // A newly registered user holds no stars, so the single star won here is visible later.
        String me = PkRankTest.register().getUserId();
        PKActivity pk = startPk();
        // startMatch stored the entry screen it opened. It is kept so it can be resumed at the
        // end.
        Activity entry = lastEntry;
        PkManager manager = PkManager.getInstance();
        assertTrue(idle(() -> pk.findViewById(R.id.pk_question_pop).getVisibility() == View.VISIBLE, 6000));
        // The opponent leaves through the API, acting as that player.
        DataRepository.getService(PkApi.class).leaveRoom(manager.getOpponent().getUserId(), manager.getRoomId()).blockingFirst();
        View result = pk.findViewById(R.id.pk_result_view);
        assertTrue(idle(() -> result.getVisibility() == View.VISIBLE && StandInServer.visibleTexts(result).contains(pk.getString(R.string.pk_win))));
        assertEquals(2, (int) manager.getRoomState().getValue());

        RecyclerView grid = result.findViewById(R.id.video_list);
        QuestionInfo first = manager.getQuestionList().get(0);
        assertTrue(idle(() -> grid.getChildCount() > 0));
        // Clicking the first tile of the result grid opens its video in SmallVideoActivity.
        grid.getChildAt(0).performClick();
        Intent video = shadowOf(pk).getNextStartedActivity();
        assertEquals(SmallVideoActivity.class.getName(), video.getComponent().getClassName());
        int praises = first.getPraises();
        // The praise text is a heart and the count. With 4 praises it reads "♥ 4"; after one click
        // it reads "♥ 5" and the question is marked praised.
        find(grid.getChildAt(0), "\u2665 " + praises).performClick();
        assertTrue(idle(() -> first.getPraises() == praises + 1 && first.getIsPraised() == 1));
        // A second click only toasts already_praises and leaves the count at the first click's
        // value.
        find(grid.getChildAt(0), "\u2665 " + (praises + 1)).performClick();
        assertTrue(idle(() -> pk.getString(R.string.already_praises).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(praises + 1, first.getPraises());
        find(result, pk.getString(R.string.pk_share)).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(pk).getNextStartedActivity().getComponent().getClassName());

        // Replay starts MatchActivity, finishes the PK screen and leaves PkManager invalid.
        find(result, pk.getString(R.string.pk_replay)).performClick();
        Intent replay = shadowOf(pk).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), replay.getComponent().getClassName());
        assertTrue(pk.isFinishing());
        assertTrue(PkManager.isInvalid());
        // the rematch starts from the rank the result gave
        MatchActivity again = open(MatchActivity.class, replay);
        UserRankInfo rank = PkRankTest.serverRank(me);
        int won = rank.getStars();
        // One win gives the new player exactly one star.
        assertEquals(1, won);
        assertTrue(texts(again).contains(again.getString(R.string.world_rank_match, String.valueOf(rank.getWorldRank()))));
        // The rematch's own level in PkManager already holds the won star.
        assertEquals(won, PkManager.getInstance().getSelfLevel().getStars());
        // Leaves the rematch through the exit dialog, so no match keeps running behind the entry
        // screen.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickInDialog(again.getString(R.string.pk_exit));

        // Taking the entry screen through stop, restart and resume makes it load the rank again.
        // Its filled stars must then reach the won count.
        PKEnterActivity enter = (PKEnterActivity) PkRankTest.controllerOf(entry).pause().stop().restart().resume().get();
        assertTrue(idle(() -> PkRankTest.filledStars(PkRankTest.starLayout(enter)) == won));
    }

    /**
     * Branches of leaving the PK: back while waiting for the first question closes at once; back
     * during a question asks with the exit dialog; losing the room posts PkEvent(1) and closes.
     */
    @Test
    public void backClosesWhileWaitingAsksDuringAQuestionAndADisconnectCloses() throws Exception {
        logIn("13800000002");
        PKActivity waiting = startPk();
        // Back before the first question closes the screen without a dialog. closeAll destroys it
        // before the next PK starts.
        waiting.onBackPressed();
        assertTrue(waiting.isFinishing());
        PkRankTest.closeAll();

        // Released again so the second PK starts from an empty manager.
        PkManager.release();
        PKActivity playing = startPk();
        assertTrue(idle(() -> playing.findViewById(R.id.pk_question_pop).getVisibility() == View.VISIBLE, 6000));
        playing.onBackPressed();
        // During a question, back only opens the exit dialog. Cancel leaves the game running.
        assertFalse(playing.isFinishing());
        assertTrue(dialogShows(playing.getString(R.string.pk_exit_tip)));
        clickInDialog(playing.getString(R.string.pk_cancel));

        // Every room poll now gets an answer that is not an event list, which the app handles as
        // losing the room.
        StandInServer.get().route("/guess/pk/room/poll", params -> "broken");
        try {
            // Waits up to 20 s for the failed polls to close the screen.
            assertTrue(idle(playing::isFinishing, 20000));
            // the PK entry screen below got the PkEvent(1)
            assertTrue(dialogShows(playing.getString(R.string.pk_disconnect_tip)));
        } finally {
            PkRoutes.register(StandInServer.get());
        }
    }

    // ---- helpers ----

    /**
     * Opens the PK entry screen, waits for its data and presses match.
     */
    /**
     * The PK entry screen startMatch opened last.
     */
    private static PKEnterActivity lastEntry;

    /**
     * Remembers the entry screen in lastEntry and waits until it holds both the rank and the level
     * configs, so the match button starts the match directly instead of loading the rank first. It
     * then presses match and opens the started MatchActivity.
     */
    private static MatchActivity startMatch() throws Exception {
        PKEnterActivity enter = open(PKEnterActivity.class, null);
        lastEntry = enter;
        assertTrue(idle(() -> GameDataManager.getInstance().getRankInfo() != null && GameDataManager.getInstance().getLevelConfigs().size() > 0));
        click(enter, R.string.pk_start_match);
        return open(MatchActivity.class, PkRankTest.nextStarted(enter));
    }

    private static PKActivity startPk() throws Exception {
        // Waits up to 20 s for the PKActivity intent and for every question video to be cached
        // before opening the PK, so the game begins with its videos ready.
        MatchActivity match = startMatch();
        Intent[] pk = new Intent[1];
        assertTrue(idle(() -> (pk[0] = shadowOf(match).getNextStartedActivity()) != null, 20000));
        assertTrue(allPreloaded());
        return open(PKActivity.class, pk[0]);
    }

    /**
     * Waits until every question video of the PK is in the cache, and lets the preload manager
     * take note on the main looper (which is emptied between tests).
     */
    private static boolean allPreloaded() throws InterruptedException {
        // Uses the question list of the match just made; PkManager must already hold it.
        List<QuestionInfo> questions = PkManager.getInstance().getQuestionList();
        // A single question whose url has no cached file makes this poll false, and idle tries
        // again.
        boolean cached = idle(() -> {
            for (QuestionInfo question : questions) {
                if (PreloadManager.getInstance().getCachedFile(question.getItemUrl()) == null) {
                    return false;
                }
            }
            return true;
        });
        // This 200 ms idle exists only to let posted main-looper work run, so its result is
        // ignored.
        idle(() -> false, 200);
        return cached;
    }

    private static List<PkRoomEvent> events(String userId, String room) {
        // Reads the room's events for this user with one blocking poll from 0; callers use the
        // result as every event so far.
        return DataRepository.getService(PkApi.class).poll(userId, room, 0).blockingFirst().data();
    }

    private static boolean hasEvent(String userId, String room, String name, String about) {
        for (PkRoomEvent event : events(userId, room)) {
            // The known value goes first in equals, so an event whose data has no userId gives
            // false instead of an exception.
            if (event.getName().equals(name) && about.equals(JSON.parseObject(event.getData()).getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    private static void clickInDialog(String text) {
        // Looks for a view in the latest dialog whose text is exactly this.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The failure message names the missing button text, instead of a NullPointerException on
        // the click.
        assertNotNull(text, button);
        button.performClick();
    }

    /**
     * The texts of every text view below the view, shown or not.
     */
    private static List<String> allTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks the tree depth first and collects every TextView's text whatever its visibility,
        // unlike PkRankTest.texts, which keeps only visible ones.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
