/*
 * Drives the race screen (GessingActivity) end to end under Robolectric. Each test registers and
 * logs in a fresh player through PhoneLogin, opens MainActivity, taps its join button and then
 * builds the race screen from the intent that click started. Simulated time moves only inside
 * runUntil, which advances both the TestScheduler installed as Rx's computation scheduler and the
 * main looper in 50 ms steps, with a short real sleep so the server's replies arrive. Tests may
 * swap server routes through replace, which records each path's first handler; tearDown restores
 * those handlers, resets any shortened clip length, stops the shared RaceTracker, logs out and
 * clears the Rx hooks.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.douwan.binding.AnswerPopViewBinding;
import com.ellelor.douwan.binding.MainBinding;
import com.ellelor.douwan.binding.RaceBinding;
import com.ellelor.douwan.binding.RaceResultViewBinding;
import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.login.PhoneLogin;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.RaceList;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.GameApi;
import com.ellelor.douwan.repository.api.RaceApi;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.ui.activity.GessingActivity;
import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.ShareActivity;
import com.ellelor.douwan.ui.activity.SmallVideoActivity;
import com.ellelor.douwan.ui.common.RaceTracker;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.AudioPlayer;
import com.ellelor.douwan.util.Md5Util;
import com.ellelor.douwan.util.SoundManager;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The race screen, joined from the main screen the way a user joins, against the stand-in server,
 * the LiteAV player stand-in and Robolectric's media player; the Rx timers run on a test clock that
 * goes with the main looper's.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceScreenTest {

    /**
     * Background resource ids that optionBackgrounds returns, compared through the id each
     * drawable was created from.
     */
    private static final int RIGHT = R.drawable.subject_item_bg_right;
    private static final int NOT_CHOSEN = R.drawable.subject_item_bg_not_selected;

    /**
     * Installed in setUp as every Rx computation scheduler, so interval and timer delays pass only
     * when runUntil advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Path to the original handler; putIfAbsent in replace keeps the first one, so replacing a
     * path twice still restores the server's own handler.
     */
    private final Map<String, StubServer.Handler> replaced = new HashMap<>();
    /**
     * Both controllers stay null unless a test builds the screen, which is why tearDown checks
     * them.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<GessingActivity> controller;
    private GessingActivity activity;
    private RaceBinding binding;
    /**
     * The session token after login, also used as the user id in direct server calls.
     */
    private String player;
    private String raceId;
    /**
     * Fetched from the server for the same player and race, so tests know each question's titles,
     * options, right answer and addresses.
     */
    private List<QuestionInfo> questions;
    /** A clip given another length, given back its default in tearDown. */
    private String shortened;

    @Before
    public void setUp() throws Exception {
        StandInServer.get();
        // Clears any session and tracker an earlier test left, so the login in joinIntent starts
        // clean.
        LogoutHelper.logout();
        RaceTracker.getInstance().stop();
        // From here Rx work that asks for the computation scheduler gets the test clock instead of
        // real threads.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Every media source reports a 10000 ms duration and no preparation delay, so prepare
        // finishes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // SoundManager is a shared instance whose pool outlives each test, so played sounds are
        // cleared here for wasResourcePlayed to see only this test.
        shadowOf(soundPool()).clearPlayed();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Puts back each route's original handler, so later tests see the server's normal answers.
        for (Map.Entry<String, StubServer.Handler> entry : replaced.entrySet()) {
            StandInServer.get().route(entry.getKey(), entry.getValue());
        }
        if (shortened != null) {
            // 30 is taken as the clip's default length.
            TXVodPlayer.setClipDuration(shortened, 30);
        }
        RaceTracker.getInstance().stop();
        LogoutHelper.logout();
        // Removes the scheduler hook, so the test clock does not leak into other tests.
        RxJavaPlugins.reset();
    }

    /**
     * From the main screen's join, six clips play with their option pop-ups at progress 9 (with
     * the pop sound, and no count-down sound once answered), the right answers go to the server,
     * each result shows in the origin-song phase, and the race ends on the result page with the
     * score and bonus the server computed, the bonus added to the cached balance, the six videos
     * (one opens the video screen) and the share button; back then leaves without asking.
     */
    @Test
    public void joinedRaceRunsSixQuestionsToTheResultPage() throws Exception {
        joinFromMainScreen();
        // Balance before the race, so the bonus can be checked as an increase.
        double balance = UserInfoCache.getInstance().getUser(player).getBalance();
        // index is zero-based for the questions list, while the screen's index text shows number,
        // one-based.
        for (int index = 0; index < 6; index++) {
            int number = index + 1;
            // Waits up to 60 s of simulated time for the clip counter to show this question.
            assertTrue(runUntil(() -> binding.progressLayout.videoIndexText.isShown() && onQuestion(number), 60000));
            assertTrue(runUntil(binding.questionPopView::isShown, 15000));
            // With a 20 s clip the bar's max is 20 and it reads 10 when the options pop; the
            // short-clip test reads 5 of 15 at the same moment.
            assertEquals(10, binding.progressLayout.progressBar.getProgress());
            assertEquals(20, binding.progressLayout.progressBar.getMax());
            assertTrue(visibleTexts(binding.questionPopView).contains(questions.get(index).getTitle()));
            int right = rightOption(index);
            // Taps the right option by its shown text, so the pick goes to the server as that
            // option.
            clickText(binding.questionPopView, questions.get(index).getOptions().get(right).getOption());
            // The question layout and the result view shown together mark the origin-song phase.
            assertTrue(runUntil(() -> binding.questionPanel.questionLayout.isShown() && binding.answerResultView.isShown(), 30000));
            assertEquals(R.drawable.answer_ok, resId(answerPop().answerStateImage.getDrawable()));
            // optionBackgrounds puts the chosen option first, so the list is always RIGHT then two
            // NOT_CHOSEN, wherever the right option sits.
            assertEquals(Arrays.asList(RIGHT, NOT_CHOSEN, NOT_CHOSEN),
                    optionBackgrounds(right));
        }
        // Checked once after the race, since the pool records sounds across all six questions.
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.sound_pop));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.sound_count_down));

        assertTrue(runUntil(binding.resultPage::isShown, 60000));
        // Resubmits for the last question; the server hands back the result it stored for the
        // first answer, so the score and bonus are the race's own.
        AnswerResultInfo last = serverResult(questions.get(5));
        assertEquals("6", last.getNumb());
        assertTrue(last.getBonus() > 0);
        List<String> texts = visibleTexts(binding.resultPage);
        assertTrue(texts.toString(), texts.contains(String.valueOf(last.getBonus())));
        assertTrue(texts.contains(last.getShareTitle()));
        // The tip's number is formatted from pkPersons as a string, matching how the page fills
        // it.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.answer_result_tip_1, String.valueOf(last.getPkPersons()))));
        assertTrue(texts.contains(activity.getString(R.string.answer_result_tip_4)));
        // Both the cached user and the server's copy must rise by the bonus; 0.001 absorbs double
        // rounding.
        assertEquals(balance + last.getBonus(), UserInfoCache.getInstance().getUser(player).getBalance(), 0.001);
        // Read straight from the server, bypassing the cache checked on the line above.
        assertEquals(balance + last.getBonus(), DataRepository.getService(UserApi.class).getUser(player).blockingFirst().data().getBalance(), 0.001);

        // The result page's first child is the root of the bound result view.
        RaceResultViewBinding result = DataBindingUtil.getBinding(binding.resultPage.getChildAt(0));
        assertEquals(6, result.recyclerView.getAdapter().getItemCount());
        // RecyclerView creates item views only on layout, so it is measured and laid out by hand;
        // the 4000 px AT_MOST height leaves room for several items.
        result.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        result.recyclerView.layout(0, 0, 1080, 4000);
        ((ViewGroup) result.recyclerView.getChildAt(1)).getChildAt(0).performClick();
        // The item at position 1 is the second question, so its VIDEO_ID must be that question's
        // origin id.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmallVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(questions.get(1).getOriginId(), video.getStringExtra("VIDEO_ID"));
        result.shareLayout.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the race id in params2.
        assertEquals(raceId, share.getStringExtra("params2"));

        // On the result page back must open no dialog, so the latest dialog stays the one from
        // before.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(before, ShadowDialog.getLatestDialog());
        // A plain back press then finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The intro: the three start tips in turn with the start music, the finish animation, then the
     * first question's tip.
     */
    @Test
    public void introShowsThreeStartTipsTheAnimationAndTheFirstTip() throws Exception {
        joinFromMainScreen();
        // The first start tip shows as soon as the screen is set up, before any time passes.
        assertEquals(R.drawable.race_start_tip_1, resId(binding.tipImage.getDrawable()));
        // music() reads the screen's current MediaPlayer by reflection, so it is fetched again
        // after the source changes.
        MediaPlayer music = music();
        assertTrue(music.isPlaying());
        // raw builds the same android.resource data source the screen uses, so the two compare
        // equal.
        assertEquals(raw(R.raw.bg_music), shadowOf(music).getDataSource());
        assertTrue(runUntil(() -> resId(binding.tipImage.getDrawable()) == R.drawable.race_start_tip_2, 5000));
        assertTrue(runUntil(() -> resId(binding.tipImage.getDrawable()) == R.drawable.race_start_tip_3, 5000));
        assertTrue(runUntil(() -> binding.finishPanel.finishAnimation.isShown(), 5000));
        // The tip image hides while the finish animation runs.
        assertFalse(binding.tipImage.isShown());
        assertTrue(runUntil(() -> binding.tipImage.isShown() && resId(binding.tipImage.getDrawable()) == R.drawable.question_tip_0, 15000));
        // By the first question's tip the music has switched to start_music.
        assertEquals(raw(R.raw.start_music), shadowOf(music()).getDataSource());
    }

    /**
     * A question left unanswered plays the count-down and end sounds and goes to the server as
     * "-1", which knocks the player out: the result marks only the right option, the origin song
     * plays from the question's address and the share screen opens (request 101); the answer it
     * returns after a relive card continues with the next question.
     */
    @Test
    public void missedQuestionKnocksOutAndAReliveCardContinues() throws Exception {
        // Records the optionId of every answer request the screen sends.
        List<String> sent = new ArrayList<>();
        // A one-element array lets the lambda call the original handler, which is known only after
        // replace returns; by the time a request arrives answer[0] is set.
        StubServer.Handler[] answer = new StubServer.Handler[1];
        answer[0] = replace("/guess/items/answer", p -> {
            sent.add(p.text("optionId"));
            return answer[0].handle(p);
        });
        joinFromMainScreen();
        assertTrue(runUntil(binding.questionPopView::isShown, 60000));
        // Nothing is clicked, so the pop-up closes on its own when its time runs out.
        assertTrue(runUntil(() -> !binding.questionPopView.isShown(), 15000));
        assertTrue(runUntil(binding.answerResultView::isShown, 30000));
        // Exactly one answer went out, and it was "-1".
        assertEquals(Arrays.asList("-1"), sent);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.sound_count_down));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.sound_end));
        assertEquals(R.drawable.answer_wrong, resId(answerPop().answerStateImage.getDrawable()));
        assertEquals(Arrays.asList(RIGHT, NOT_CHOSEN, NOT_CHOSEN),
                optionBackgrounds(rightOption(0)));
        // After a miss the origin song plays from the question's origin address.
        assertEquals(DataSource.toDataSource(questions.get(0).getOriginUrl()), shadowOf(music()).getDataSource());

        // nextStarted only peeks, so the started-for-result record is still there for the
        // request-code check below.
        Intent share = nextStarted(15000);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A real relive answer is taken from the server by spending a card on the first question,
        // then handed back as the share screen's result under "answerResult".
        AnswerResultInfo relive = DataRepository.getService(RaceApi.class)
                .useResCard(player, raceId, questions.get(0).getItemId()).blockingFirst().data();
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("answerResult", relive));
        // The race goes on to question 2 instead of ending.
        assertTrue(runUntil(() -> onQuestion(2), 30000));
        assertFalse(activity.isFinishing());
    }

    /**
     * A wrong pick shows the pick wrong and the right option right; the share screen opens, and
     * when it comes back without a relive answer (closed by its dismiss, RESULT_OK) the race ends.
     */
    @Test
    public void wrongAnswerKnocksOutAndAShareWithoutReliveEndsTheRace() throws Exception {
        joinFromMainScreen();
        assertTrue(runUntil(binding.questionPopView::isShown, 60000));
        int right = rightOption(0);
        // Picks the option after the right one, wrapping round: right 2 gives wrong 0.
        int wrong = (right + 1) % 3;
        clickText(binding.questionPopView, questions.get(0).getOptions().get(wrong).getOption());
        assertTrue(runUntil(binding.answerResultView::isShown, 30000));
        // Built in the options' own order, because optionBackgrounds(0) keeps that order.
        List<Integer> expected = new ArrayList<>(Arrays.asList(NOT_CHOSEN, NOT_CHOSEN, NOT_CHOSEN));
        expected.set(right, RIGHT);
        expected.set(wrong, R.drawable.subject_item_bg_wrong);
        assertEquals(expected, optionBackgrounds(0));

        Intent share = nextStarted(15000);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // RESULT_OK with no data carries no relive answer, so the screen finishes.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * A clip shorter than 20 s pops its options 11 s before its end, and its end event moves on
     * to the answer phase and the next clip.
     */
    @Test
    public void shortClipPopsOptionsElevenSecondsBeforeItsEnd() throws Exception {
        // The intent is fetched before the screen starts, so the clip's length can be changed
        // before the player loads it.
        Intent race = joinIntent();
        // Recorded so tearDown gives the clip back its default length.
        shortened = questions.get(0).getItemUrl();
        TXVodPlayer.setClipDuration(shortened, 15);
        start(race);
        assertTrue(runUntil(binding.questionPopView::isShown, 60000));
        // With a 15 s clip the bar's max is 15 and it reads 5 when the options pop.
        assertEquals(5, binding.progressLayout.progressBar.getProgress());
        assertEquals(15, binding.progressLayout.progressBar.getMax());
        clickText(binding.questionPopView, questions.get(0).getOptions().get(rightOption(0)).getOption());
        assertTrue(runUntil(binding.answerResultView::isShown, 30000));
        // The clip's end event alone has to carry the race on to question 2.
        assertTrue(runUntil(() -> onQuestion(2), 60000));
    }

    /**
     * When the origin song cannot be loaded, a right answer still moves on to the next question,
     * and a player knocked out (here by a missed question) still gets the share screen.
     */
    @Test
    public void unloadableOriginSongStillMovesOnOrOpensTheShareScreen() throws Exception {
        Intent race = joinIntent();
        // Every origin address fails with an IOException when it is set as a media source, so no
        // origin song ever loads.
        for (QuestionInfo question : questions) {
            DataSource song = DataSource.toDataSource(question.getOriginUrl());
            ShadowMediaPlayer.addException(song, new IOException("unreachable"));
        }
        start(race);
        assertTrue(runUntil(binding.questionPopView::isShown, 60000));
        clickText(binding.questionPopView, questions.get(0).getOptions().get(rightOption(0)).getOption());
        // The first question is answered right, so the failed song must not stop the move to
        // question 2.
        assertTrue(runUntil(() -> onQuestion(2), 60000));

        // Question 2 is left unanswered, which knocks the player out and opens the share screen.
        Intent share = nextStarted(60000);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // params3 carries the item id of the question where the player went out.
        assertEquals(questions.get(1).getItemId(), share.getStringExtra("params3"));
    }

    /**
     * A lost network (player event -2301) opens the share screen for the question, and a cancelled
     * share ends the race.
     */
    @Test
    public void lostNetworkOpensTheShareScreenAndCancelEndsTheRace() throws Exception {
        joinFromMainScreen();
        // Waits until a clip is playing, shown by the progress bar.
        assertTrue(runUntil(binding.progressLayout.progressBar::isShown, 60000));
        // The event goes straight to the screen's player listener; the player passed in is a new
        // one, not the screen's.
        activity.onPlayEvent(new TXVodPlayer(activity), -2301, new Bundle());
        // The share screen starts at once, without advancing either clock.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(questions.get(0).getItemId(), share.getStringExtra("params3"));
        shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * The server's winners scroll by as bonus danmaku (an avatar that fails to load falls back to
     * the default one), the joiner count follows the server, and praising the question counts on
     * the server once; a second praise toasts already-praised (1009).
     */
    @Test
    public void winnersJoinersAndPraise() throws Exception {
        // The first avatar is a file the server serves; the second path does not exist, so its
        // load fails.
        String base = StandInServer.get().getBaseUrl();
        List<Map<String, Object>> winners = new ArrayList<>();
        winners.add(winner(base + "/files/avatar_w1.png", "甲", 12.5));
        winners.add(winner(base + "/no-such-avatar.png", "乙", 3.0));
        // Every winners request returns the list built above.
        replace("/guess/sing/dyncWinners", p -> winners);
        Intent race = joinIntent();
        // Another player joins the race before the count is read, so the screen must show the
        // server's figure rather than its own.
        DataRepository.getService(RaceApi.class).joinRace(newPlayer(), raceId, "0").blockingFirst();
        int joiners = DataRepository.getService(GameApi.class).getJoiners(raceId).blockingFirst().data().getJoiners();
        start(race);

        Map<String, Bitmap> avatars = new HashMap<>();
        Set<String> rewards = new HashSet<>();
        // Gathers the tags of the danmaku shown so far until both winners' names have been seen.
        assertTrue(runUntil(() -> {
            for (BaseDanmaku danmaku : binding.danmakuView.getShownDanmakus()) {
                Map<?, ?> item = (Map<?, ?>) danmaku.tag;
                avatars.put((String) item.get("name"), (Bitmap) item.get("bitmap"));
                // Joined through "" so null or numeric values still make one string.
                rewards.add(item.get("content") + "" + item.get("cashNum"));
            }
            return avatars.size() == 2;
        }, 8000));
        // The first winner's entry must read the reward text, 12.5 and the yuan text in that
        // order.
        assertTrue(rewards.contains(activity.getString(R.string.reward) + "12.5" + activity.getString(R.string.yuan)));
        assertEquals(300, avatars.get("甲").getWidth());
        // The failed avatar is replaced by def_avatar, compared by its decoded width.
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.def_avatar).getWidth(), avatars.get("乙").getWidth());
        assertEquals(String.valueOf(joiners), binding.joinerPanel.joinerCountText.getText().toString());

        assertTrue(runUntil(binding.videoView::isShown, 60000));
        QuestionInfo question = questions.get(0);
        // The count before praising, read from the question list fetched at join.
        int praises = question.getPraises();
        binding.videoBar.ivPraise.performClick();
        // The shown count must become one more than before.
        assertTrue(runUntil(() -> String.valueOf(praises + 1).contentEquals(binding.videoBar.tvPraises.getText()), 5000));
        binding.videoBar.ivPraise.performClick();
        // The second praise toasts already_praises and must not count again.
        assertTrue(runUntil(() -> ShadowToast.getLatestToast() != null
                && activity.getString(R.string.already_praises).equals(toastText()), 5000));
        // The server's stored count rose by one only, after both taps.
        assertEquals(praises + 1, DataRepository.getService(GameApi.class).getItems(player, raceId).blockingFirst().data().get(0).getPraises());
    }

    /**
     * Back during the race asks first: "continue" keeps the race, "exit" ends it.
     */
    @Test
    public void backAsksBeforeLeavingTheRace() throws Exception {
        joinFromMainScreen();
        // The condition never holds, so this just runs one simulated second and its result is
        // ignored.
        runUntil(() -> false, 1000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.race_exit_title)));
        // The cancel button keeps the race: the dialog closes and the screen stays.
        clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.race_exit_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A fresh back press opens a new dialog, read again as the latest one.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog again = ShadowDialog.getLatestDialog();
        // Confirming exit closes that dialog and finishes the screen.
        clickText(again.getWindow().getDecorView(), activity.getString(R.string.race_exit_confirm));
        assertFalse(again.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * Anything but six questions from the server toasts fetch_question_failed and ends the race
     * after the intro.
     */
    @Test
    public void notSixQuestionsToastsAndFinishes() throws Exception {
        StubServer.Handler[] items = new StubServer.Handler[1];
        // Wraps the server's own handler and keeps only the first five questions it returns.
        items[0] = replace("/guess/items/getItems", p -> ((List<?>) items[0].handle(p)).subList(0, 5));
        joinFromMainScreen();
        assertTrue(runUntil(activity::isFinishing, 30000));
        // toastText reads the latest toast's text view, so a toast must have been shown.
        assertEquals(activity.getString(R.string.fetch_question_failed), toastText());
    }

    // ---- helpers ----

    /**
     * A new player, registered on the server; returns its user id.
     */
    private static String newPlayer() throws Exception {
        // Registers a fresh phone, logs it in directly against the server and returns the user id
        // from the login reply.
        return DataRepository.getService(UserApi.class).login(newPhone(), Md5Util.md5("123456")).blockingFirst().data().getUserId();
    }

    private static String newPhone() throws Exception {
        // A random 11-digit number starting with 139; nextInt 42 gives 13900000042.
        String phone = String.format("139%08d", new Random().nextInt(100000000));
        UserApi users = DataRepository.getService(UserApi.class);
        users.sendVerifyCode(phone, "1").blockingFirst();
        // Registers with the code the server recorded for that phone, which needs the send on the
        // line above first.
        users.register(phone, Md5Util.md5("123456"), StandInServer.get().codeSentTo(phone), "").blockingFirst();
        return phone;
    }

    /**
     * Logs a new player in, opens the main screen and taps its join; returns the race screen's
     * intent that the main screen started.
     */
    private Intent joinIntent() throws Exception {
        // PhoneLogin works asynchronously, so the wait below checks both the session and the
        // cached user.
        new PhoneLogin(RuntimeEnvironment.getApplication()).login(newPhone(), "123456");
        // Only the server is being waited on here, so each step sleeps 20 ms.
        assertTrue(runUntil(() -> AppSession.isLoggedIn() && UserInfoCache.getInstance().getUser(AppSession.getToken()) != null, 10000, 20));
        player = AppSession.getToken();
        // the sign-in may have started the shared tracker for another screen; this one fetches anew
        RaceTracker.getInstance().stop();
        // setup runs the main screen through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainBinding mainBinding = DataBindingUtil.getBinding(((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0));
        // Works out which race is current, from the server's list, to know which tips the main
        // screen should scroll.
        List<RaceList.RaceInfo> races = DataRepository.getService(RaceApi.class).getRaceList().blockingFirst().data().getRaces();
        String tips = races.get(RaceList.getCurrentRaceIndex(races)).getTips();
        // True once any child of the scroll text view shows the current race's tips.
        BooleanSupplier tipShown = () -> {
            for (int i = 0; i < mainBinding.scrollTextView.getChildCount(); i++) {
                if (tips.contentEquals(((TextView) mainBinding.scrollTextView.getChildAt(i)).getText())) {
                    return true;
                }
            }
            return false;
        };
        // a screen left open by another test may have taken the tracker's answer before this one
        // listened; the tracker then fetches again as on a reconnect (status 104)
        assertTrue(runUntil(tipShown, 5000, 20) || restartTracker() && runUntil(tipShown, 5000, 20));
        mainBinding.joinRaceButton.performClick();
        Intent[] race = new Intent[1];
        // Polls because the click may start the race screen only after the looper runs.
        assertTrue(runUntil(() -> (race[0] = shadowOf(main.get()).getNextStartedActivity()) != null, 5000, 20));
        assertEquals(GessingActivity.class.getName(), race[0].getComponent().getClassName());
        // The race id comes from the intent's race_id extra, so direct server calls use the same
        // race.
        raceId = race[0].getStringExtra("race_id");
        questions = DataRepository.getService(GameApi.class).getItems(player, raceId).blockingFirst().data();
        return race[0];
    }

    /**
     * Returns true so the restart can sit inside the condition chain in joinIntent.
     */
    private static boolean restartTracker() {
        RaceTracker.getInstance().restart();
        return true;
    }

    private void start(Intent race) {
        // setup takes the race screen through create, start and resume with the join intent.
        controller = Robolectric.buildActivity(GessingActivity.class, race).setup();
        activity = controller.get();
        // The binding belongs to the content view's first child.
        binding = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private void joinFromMainScreen() throws Exception {
        start(joinIntent());
    }

    /**
     * Runs the Rx clock and the main looper together, 50 ms a step, until the condition holds;
     * the short real pause lets the server's answers and image loads arrive.
     */
    private boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        return runUntil(condition, millis, 1);
    }

    /**
     * The same with a longer real pause each step, for waits on the server alone.
     */
    private boolean runUntil(BooleanSupplier condition, long millis, long pause) throws InterruptedException {
        // Steps in 50 ms of simulated time, so 1000 ms gives at most 20 steps; the condition is
        // checked after each step.
        for (long waited = 0; waited < millis; waited += 50) {
            clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            // The main looper's clock moves the same 50 ms as the Rx clock, so Android delays and
            // Rx delays stay in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep happens only when the condition is still false, giving server replies
            // and image loads time to arrive.
            Thread.sleep(pause);
        }
        return false;
    }

    private Intent nextStarted(long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        // peekNextStartedActivity leaves the intent in the queue, so callers can still take it or
        // its for-result record afterwards.
        runUntil(() -> (next[0] = shadowOf(activity).peekNextStartedActivity()) != null, millis);
        assertNotNull(next[0]);
        return next[0];
    }

    private StubServer.Handler replace(String path, StubServer.Handler handler) throws Exception {
        // route installs the new handler and returns the one it replaced.
        StubServer.Handler old = StandInServer.get().route(path, handler);
        replaced.putIfAbsent(path, old);
        // The replaced handler is returned so a wrapping handler can delegate to it.
        return old;
    }

    private static Map<String, Object> winner(String avatar, String name, double bonus) {
        // LinkedHashMap keeps the keys in the order they were put.
        Map<String, Object> winner = new LinkedHashMap<>();
        winner.put("avatar", avatar);
        winner.put("nickName", name);
        winner.put("bonus", bonus);
        return winner;
    }

    /**
     * Index of the first option marked isRight 1; an AssertionError if none is.
     */
    private int rightOption(int index) {
        List<QuestionInfo.Option> options = questions.get(index).getOptions();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getIsRight() == 1) {
                return i;
            }
        }
        throw new AssertionError("no right option");
    }

    /**
     * The server's stored result for the player's answer to the question (a second answer gets
     * the first result back).
     */
    private AnswerResultInfo serverResult(QuestionInfo question) {
        // Sends "-1" for an already answered question, which only reads back the stored result.
        return DataRepository.getService(GameApi.class).submitAnswer(player, raceId, question.getItemId(), "-1").blockingFirst().data();
    }

    /**
     * Whether the index of the clip shown is the given question number.
     */
    private boolean onQuestion(int number) {
        // Compares against the screen's own formatted index string for that number.
        return activity.getString(R.string.video_index_tip, number).contentEquals(binding.progressLayout.videoIndexText.getText());
    }

    private AnswerPopViewBinding answerPop() {
        return DataBindingUtil.getBinding(binding.answerResultView.getChildAt(0));
    }

    /**
     * The result backgrounds of the three options, the given one first, then the others in order.
     */
    private List<Integer> optionBackgrounds(int first) {
        AnswerPopViewBinding pop = answerPop();
        List<View> options = new ArrayList<>(Arrays.asList(pop.optionFirstLayout, pop.optionSecondLayout, pop.optionThirdLayout));
        // With first 0 the natural order stays; otherwise that option moves to the front, so first
        // 1 gives second, first, third.
        if (first != 0) {
            options.add(0, options.remove(first));
        }
        List<Integer> ids = new ArrayList<>();
        for (View option : options) {
            ids.add(resId(option.getBackground()));
        }
        return ids;
    }

    private static int resId(Drawable drawable) {
        // A missing drawable gives 0, so comparisons fail instead of throwing.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * The music the race screen plays now.
     */
    private MediaPlayer music() throws Exception {
        // Reads the private musicPlayer field and then its private mediaPlayer field.
        AudioPlayer player = (AudioPlayer) field(activity, "musicPlayer");
        return (MediaPlayer) field(player, "mediaPlayer");
    }

    private DataSource raw(int id) {
        // The resource URI uses the app's package name and the raw id.
        return DataSource.toDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + id));
    }

    private static SoundPool soundPool() throws Exception {
        return (SoundPool) field(SoundManager.getInstance(), "soundPool");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String toastText() {
        // The latest toast's view holds its text in textView1; with no toast this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1)).getText().toString();
    }

    private static List<String> visibleTexts(View view) {
        return StandInServer.visibleTexts(view);
    }

    /**
     * Taps the clickable view around the shown text.
     */
    private void clickText(View root, String text) throws InterruptedException {
        // The search matches only shown TextViews whose text is exactly equal.
        View view = find(root, text);
        assertNotNull(text, view);
        // Walks up from the text to the nearest ancestor with a click listener, such as an
        // option's row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs 100 ms of simulated time so the click's effects settle before the caller checks.
        runUntil(() -> false, 100);
    }

    private static View find(View view, String text) {
        // Depth-first: a matching view is returned before its later siblings are searched.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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
}
