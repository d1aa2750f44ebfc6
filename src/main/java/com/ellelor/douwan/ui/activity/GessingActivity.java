/*
 * Runs one six-question guessing race as a chain of animated phases: three start tips and a finish
 * animation, then for each question a numbered tip, a video clip, an answer announcement and the
 * question panel with its answer audio, and at the end an end tip and the result page. Each phase
 * starts the next from an animation or playback callback, so the order is kept by callbacks rather
 * than a loop, and all of them share questionIndex (0 to 5). Two TXVodPlayer instances alternate:
 * one plays the current clip while the other buffers the next one with autoplay off. The presenter
 * delivers questions, answer results, joiner counts and bonuses through the RaceView callbacks.
 * The eliminated, shared and selectedOption flags decide whether a phase advances, waits for the
 * share screen or stops.
 */
package com.ellelor.douwan.ui.activity;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.RaceBinding;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.BonusInfo;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.RandomJoiners;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.ui.common.RaceAnimationListener;
import com.ellelor.douwan.ui.common.ViewAnimations;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.view.RaceView;
import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.AudioPlayer;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.SoundManager;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.widget.DanmakuRewardHelper;
import com.ellelor.douwan.widget.QuestionPopView.QuestionPopView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GessingActivity extends BaseActivity implements RaceView, ITXVodPlayListener {

    /**
     * Buffers question 0 first; after that it alternates with secondPlayer between playing the
     * current clip and buffering the next one.
     */
    private TXVodPlayer firstPlayer;
    /**
     * Whichever of the two players sent the latest progress event; switchPlayer and resetPlayback
     * act on it.
     */
    private TXVodPlayer currentPlayer;
    private TXVodPlayer secondPlayer;
    private AudioPlayer musicPlayer;

    private String raceId;
    private int totalJoiners;
    private int maxReliveCard;
    private AnswerVideoPresenter presenter;
    private RaceBinding binding;
    /**
     * Index of the current question, 0 to 5; at 5, the last one, nextQuestion ends the race and
     * preloadNext loads nothing more.
     */
    private int questionIndex = 0;
    private DanmakuRewardHelper bonusPopup;
    /**
     * Option picked in the popup, or -1 when none; submitAnswer uses it to choose between a blank
     * submission and showing the stored result.
     */
    private int selectedOption = -1;
    /**
     * Last progress value handled by handleProgress, so each value's actions run once; reset to 0
     * when a clip begins or is stopped.
     */
    private int playProgress;
    private int playTime;
    /**
     * Set when an answer result is missing or has state 0; while it is set, nextQuestion does
     * nothing and the answer phase sends the player to the share screen.
     */
    private boolean eliminated = false;
    private ArrayList<QuestionInfo> questions;
    /**
     * Position in race_start_tip_array; showRaceStartTips stops once it reaches 3.
     */
    private int startTipIndex = 0;
    private int secondsLeft;
    private AnswerResultInfo answerResult;
    private static String raceIdExtra = "race_id";
    private static String totalJoinersExtra = "total_joiners";
    private static String maxReliveCardExtra = "max_relive_card";
    /**
     * Lets only one scale-down callback advance to the next question after finishAnswerPhase
     * resets it.
     */
    private boolean answerHandled;
    /**
     * Set after returning from the share screen with a result, and passed to any later share
     * screen.
     */
    private boolean fromShare;
    private ViewAnimations animator;
    /**
     * True while the share screen is open; finishAnswerPhase then only releases the audio and
     * leaves advancing to onActivityResult.
     */
    private boolean shared;

    /**
     * Ends the clip phase, either at PLAY_END or once progress reaches 20, and clears the progress
     * UI so the next clip starts from zero before the answer announcement.
     */
    private void resetPlayback() {
        currentPlayer.stopPlay(false);
        binding.progressLayout.progressBar.setProgress(0);
        binding.progressLayout.progressContainer.setVisibility(View.GONE);
        binding.videoView.setVisibility(View.GONE);
        binding.timerView.reset();
        playProgress = 0;
        showAnnounceAnswer();
    }

    /**
     * Trace: question 1 follows question 0, which played on firstPlayer, so firstPlayer now loads
     * question 2 while secondPlayer, already holding question 1, resumes into the view; for
     * question 2 the roles swap.
     */
    private void switchPlayer() {
        if (currentPlayer == firstPlayer) {
            preloadNext(firstPlayer);
            secondPlayer.resume();
            secondPlayer.setPlayerView(binding.videoView);
        } else {
            preloadNext(secondPlayer);
            firstPlayer.resume();
            firstPlayer.setPlayerView(binding.videoView);
        }
    }

    /**
     * Reveals the question panel and starts the answer phase only after the enter animation has
     * ended.
     */
    private void showQuestion() {
        binding.videoView.setVisibility(View.GONE);
        binding.questionPanel.questionLayout.setVisibility(View.VISIBLE);
        binding.setQuestion(questions.get(questionIndex));
        animator.playAnimation(binding.questionPanel.questionLayout, R.anim.bottom_enter, this::startQuestion);
    }

    private void nextQuestion() {
        if (!eliminated) {
            // Index 5 is the sixth and last question, so the race ends here instead of advancing.
            if (questionIndex == 5) {
                showRaceEnd();
            } else {
                binding.questionPanel.questionView.clearAnimation();
                binding.questionPanel.questionLayout.setVisibility(View.GONE);
                questionIndex++;
                showNextTip();
            }
        }
    }

    /**
     * Opens the answer phase: it settles the pending answer, then plays the question's origin
     * audio, whose progress decides when the phase ends.
     */
    private void startQuestion() {
        playTime = 0;
        secondsLeft = 10;
        binding.questionPanel.originSongText.setText(getString(R.string.origin_song_tip, secondsLeft));
        // Runs before the audio starts, so the answer result is shown, or a blank answer
        // submitted, at the start of the phase.
        submitAnswer();

        // This overwrites musicPlayer. Any earlier player must already be released by its own
        // callbacks.
        musicPlayer = new AudioPlayer(this, new AudioPlayer.PlaybackCallback() {
            @Override
            public void onPrepared() {
                animator.rotate(binding.questionPanel.questionView);
            }

            @Override
            public void onProgress(int current, int duration) {
                playTime = current;

                // An eliminated player hears 3000 ms of audio and is then sent to the share
                // screen; clearing eliminated stops this from firing on later ticks, and shared
                // keeps finishAnswerPhase from advancing in the meantime.
                if (eliminated && current >= 3000) {
                    ShareActivity.startAnswerWrong(GessingActivity.this, raceId, questions.get(questionIndex).getItemId(), fromShare);
                    eliminated = false;
                    shared = true;
                } else if (current >= 10000) {
                    // Posted to the UI thread because finishAnswerPhase changes views and runs
                    // animations.
                    runOnUiThread(() -> finishAnswerPhase());
                }

                // Every tick in the last 1000 ms schedules a fade 300 ms later, so the volume
                // drops before the phase ends at 10000 ms.
                if (current >= 9000 && current < 10000) {
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindEvent(ActivityEvent.DESTROY))
                            .subscribe(timer -> musicPlayer.fadeVolume(1, 0.3f, null));
                }
            }

            @Override
            public void onCompletion() {
                // Audio shorter than 10000 ms ends the phase here instead of in onProgress.
                finishAnswerPhase();
            }

            @Override
            public void onError() {
                waitThenNext();
            }
        });
        musicPlayer.loadSource(questions.get(questionIndex).getOriginUrl());
    }

    /**
     * Used when the answer audio fails: wait 4 s, then hide the result and advance as if the phase
     * had ended; an eliminated player is sent to the share screen instead, as onProgress would.
     */
    private void waitThenNext() {
        // Bound to DESTROY so the delayed step cannot run on a destroyed activity.
        Observable.timer(4000, TimeUnit.MILLISECONDS).compose(RxUtil.ioToMain()).compose(bindEvent(ActivityEvent.DESTROY)).subscribe(timer -> {
            if (eliminated) {
                ShareActivity.startAnswerWrong(GessingActivity.this, raceId, questions.get(questionIndex).getItemId(), fromShare);
                eliminated = false;
                shared = true;
                return;
            }
            hideAnswerResult();
            nextQuestion();
        });
    }

    /**
     * After the last question this shows the end tip over looping background music, and opens the
     * result page when the countdown flip ends.
     */
    private void showRaceEnd() {
        binding.questionPanel.questionLayout.setVisibility(View.GONE);
        binding.tipImage.setVisibility(View.VISIBLE);
        binding.tipImage.setImageResource(R.drawable.answer_end_tip);
        playMusic(R.raw.bg_music, true);
        animator.playFlipAfterCountdown(binding.tipImage, true, this::showResultPage, () -> musicPlayer.fadeVolume(1, 0.3f, null));
    }

    /**
     * Reached from the 10000 ms mark, audio completion, the presenter's timeout and a return from
     * the share screen, so it can run more than once for the same question.
     */
    private void finishAnswerPhase() {
        musicPlayer.release();
        // While the share screen is open the flow waits for onActivityResult, which calls this
        // again after clearing shared.
        if (!shared) {
            // Reset on each call; the flag then lets only the first scale-down callback to finish
            // stop the timer and advance, so overlapping calls move on by one question, not two.
            answerHandled = false;
            binding.questionPanel.questionView.clearAnimation();
            animator.playScaleSmall(binding.questionPanel.questionView, () -> {
                if (!answerHandled) {
                    answerHandled = true;
                    presenter.setTimerRunning(false);
                    hideAnswerResult();
                    animator.playAnimation(binding.questionPanel.questionLayout, R.anim.bottom_exit, () -> {
                        nextQuestion();
                    });
                }
            });
        }
    }

    /**
     * Plays after the third start tip. It fades in a backdrop and the Lottie finish animation;
     * when that ends it fades the music, clears the danmaku and backdrop, and shows the tip for
     * question 0.
     */
    private void showResultAnim() {
        binding.tipImage.setVisibility(View.GONE);
        binding.finishPanel.finishContainer.setVisibility(View.VISIBLE);

        binding.finishPanel.finishBackground.setVisibility(View.VISIBLE);
        animator.fadeIn(binding.finishPanel.finishBackground, 500);
        LottieAnimationView view = binding.finishPanel.finishAnimation;
        view.setVisibility(View.VISIBLE);
        view.setScale(0.38f);

        view.addAnimatorListener(new RaceAnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                musicPlayer.fadeVolume(1, 0.3f, () -> {
                    binding.danmakuView.removeAllDanmakus(true);
                    binding.danmakuView.setVisibility(View.GONE);
                    binding.finishPanel.finishAnimation.cancelAnimation();
                    animator.fadeOut(binding.finishPanel.finishBackground, 500);
                    showNextTip();
                });
            }
        });
        view.playAnimation();
    }

    private void showCurrentVideo() {
        // Exactly six questions are required; a missing or shorter list ends the activity with a
        // toast.
        if (questions == null || questions.size() != 6) {
            ToastUtil.showToastText(this, getString(R.string.fetch_question_failed));
            finish();
        } else {
            binding.setQuestion(questions.get(questionIndex));
            binding.videoView.setVisibility(View.VISIBLE);
            animator.scaleIn(binding.videoView);

            // Question 0 was already buffered on firstPlayer by onQuestionsLoaded, so it only
            // needs resuming, and secondPlayer starts buffering question 1 without playing it.
            if (questionIndex == 0) {
                firstPlayer.resume();
                firstPlayer.setPlayerView(binding.videoView);
                secondPlayer.setAutoPlay(false);
                secondPlayer.startPlay(questions.get(questionIndex + 1).getItemUrl());
            } else {
                switchPlayer();
            }
        }
    }

    /**
     * Shown mid-clip by handleProgress. A pick is submitted at once with showOption false, so its
     * result is not displayed then; submitAnswer shows it when the answer phase starts.
     */
    private void showOptionPopup() {
        binding.questionPopView.show(questions.get(questionIndex), new QuestionPopView.Callback() {
            @Override
            public void onCountdownFinished() {
                Animation animation = AnimationUtils.loadAnimation(GessingActivity.this, R.anim.bottom_exit);
                binding.questionPopView.startAnimation(animation);
                binding.questionPopView.setVisibility(View.GONE);
            }

            @Override
            public void onAnswer(int optionIndex) {
                answerResult = null;
                selectedOption = optionIndex;
                // An index of -1 sends nothing here and leaves submitAnswer to submit a blank
                // answer.
                if (selectedOption != -1) {
                    String answer = questions.get(questionIndex).getOptions().get(optionIndex).getOptionId();
                    presenter.submit(raceId, questions.get(questionIndex).getItemId(), answer, false);
                }
            }
        });
        binding.questionPopView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);
        binding.questionPopView.startAnimation(animation);
        SoundManager.getInstance().play(SoundManager.SoundEffect.POP);
    }

    /**
     * With no pick, this submits "-1" as a blank answer with showOption true, the flag
     * onAnswerResult checks before showing a result. With a pick, it shows the result already
     * stored and clears the pick for the next question.
     */
    private void submitAnswer() {
        if (selectedOption == -1) {
            answerResult = null;
            presenter.submit(raceId, questions.get(questionIndex).getItemId(), "-1", true);
        } else {
            showAnswerResult();
            selectedOption = -1;
        }
        // Refreshes the joiner count once per question; onJoinersChanged applies the new value.
        presenter.loadJoiners(raceId);
    }

    private void showExitDialog() {
        Dialog dialog = new BindingDialog<>(this, presenter, R.layout.exit_answer_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Refills the result view every time, but runs the enter animation only when the view was not
     * already visible.
     */
    private void showAnswerResult() {
        binding.answerResultView.showResult(selectedOption, questions.get(questionIndex), answerResult);
        if (binding.answerResultView.getVisibility() != View.VISIBLE) {
            binding.answerResultView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);
            binding.answerResultView.startAnimation(animation);
        }
    }

    private void hideAnswerResult() {
        if (binding.answerResultView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_exit);
            binding.answerResultView.startAnimation(animation);
            binding.answerResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the danmaku, tip and joiner count, then hands the race id, the last answer result and
     * all questions to the result page.
     */
    private void showResultPage() {
        binding.danmakuView.removeAllDanmakus(true);
        binding.danmakuView.setVisibility(View.GONE);
        binding.tipImage.setVisibility(View.GONE);
        binding.resultPage.setVisibility(View.VISIBLE);
        binding.joinerPanel.joinerCountText.setVisibility(View.GONE);
        binding.joinerPanel.joinerIcon.setVisibility(View.GONE);
        binding.resultPage.show(raceId, answerResult, questions);
    }

    /**
     * Replaces musicPlayer without releasing it, so callers release the previous player first where
     * needed.
     */
    private void playMusic(int resId, boolean looping) {
        musicPlayer = new AudioPlayer(this, resId, looping, null);
        musicPlayer.start();
    }

    /**
     * Launches the race with the id, joiner count and relive card count that readIntentExtras
     * reads back.
     */
    public static void start(Context context, String raceId, int totalJoiners, int resCardNum) {
        Intent intent = new Intent(context, GessingActivity.class);
        intent.putExtra(raceIdExtra, raceId);
        intent.putExtra(totalJoinersExtra, totalJoiners);
        intent.putExtra(maxReliveCardExtra, resCardNum);
        context.startActivity(intent);
    }

    /**
     * Drives the clip timeline from each progress event, acting once per new progress value on a
     * scale capped at 20.
     */
    private void handleProgress(Bundle bundle) {
        int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
        int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);

        // The bar's maximum is the duration capped at 20; for example, duration 35 gives 20 and
        // duration 15 gives 15.
        int max = (duration >= 20) ? 20 : duration;
        if (playProgress != progress) {
            playProgress = progress;

            if (progress == 2) {
                binding.progressLayout.videoIndexText.setVisibility(View.GONE);
            }

            // The option popup opens at progress 9 for clips of 20 or more, and 11 before the end
            // for shorter ones, e.g. at progress 4 when the duration is 15.
            if ((duration >= 20 && progress == 9) || (duration < 20 && (duration - progress) == 11)) {
                showOptionPopup();
            }

            // Clips longer than 20 are cut off here, and resetPlayback stops the player.
            if (progress >= 20) {
                resetPlayback();
            }

            // The countdown sound plays at progress 16 and the end sound at 19, in both cases only
            // when no option has been picked.
            if ((20 - progress) == 4 && selectedOption == -1) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.COUNT_DOWN);
            }

            if ((20 - progress) == 1 && selectedOption == -1) {
                SoundManager.getInstance().play(SoundManager.SoundEffect.END);
            }
            updateProgress(progress, max);
        }
    }

    /**
     * Loads the question after the current one into the idle player with autoplay off, so it
     * buffers until it is resumed; nothing is loaded after the last question.
     */
    private void preloadNext(TXVodPlayer player) {
        if (questionIndex != 5) {
            // A player that is still playing is stopped first, so startPlay replaces its clip.
            if (player.isPlaying()) {
                player.stopPlay(false);
            }
            player.setAutoPlay(false);
            player.startPlay(questions.get(questionIndex + 1).getItemUrl());
        }
    }

    /**
     * Players and presenter must exist before startRace runs; the helper draws rewards onto the
     * danmaku view.
     */
    private void initViews() {
        initUserInfo();
        initPlayers();
        initPresenter();

        bonusPopup = new DanmakuRewardHelper(this, binding.danmakuView);
    }

    private void readIntentExtras() {
        raceId = getIntent().getStringExtra(raceIdExtra);
        totalJoiners = getIntent().getIntExtra(totalJoinersExtra, 0);
        // Missing extras default to 0 joiners and 2 relive cards.
        maxReliveCard = getIntent().getIntExtra(maxReliveCardExtra, 2);
    }

    private void initPresenter() {
        presenter = new AnswerVideoPresenter(this);
        binding.setPresenter(presenter);
        presenter.setRaceId(raceId);
    }

    /**
     * Both players render in portrait, fill the screen and report to onPlayEvent, which tells them
     * apart by reference.
     */
    private void initPlayers() {
        firstPlayer = new TXVodPlayer(this);
        firstPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        firstPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        firstPlayer.setVodListener(this);

        secondPlayer = new TXVodPlayer(this);
        secondPlayer.setVodListener(this);
        secondPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        secondPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
    }

    private void initUserInfo() {
        TextUtil.applyStatusBarPadding(this, binding.joinerPanel.statusBarSpace);

        binding.setJoinerCount(TextUtil.formatCount(totalJoiners));
        // The relive card count comes from the cached user for the current session token.
        int cardCount = UserInfoCache.getInstance().getUser(AppSession.getToken()).getResCardNum();
        binding.setResCardCount(String.valueOf(cardCount));
    }

    /**
     * animator is created here, so startRace must run before any phase that animates; the start
     * tips then chain the whole race through their callbacks.
     */
    private void startRace() {
        animator = new ViewAnimations(this);
        showRaceStartTips();

        presenter.setTimerRunning(true);
        binding.timerView.reset();
        // showNextTip releases this background track and replaces it before the first question.
        playMusic(R.raw.bg_music, false);
    }

    /**
     * Only the result page's looping music follows the activity's pause and resume; audio in
     * earlier phases is not paused here.
     */
    private void pauseMusic() {
        if (binding.resultPage.getVisibility() == View.VISIBLE && musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    private void resumeMusic() {
        if (binding.resultPage.getVisibility() == View.VISIBLE && musicPlayer != null) {
            musicPlayer.start();
        }
    }

    private void releasePlayers() {
        // Both are stopped: the one preloading the next clip with autoplay off is not playing but
        // holds its stream too.
        firstPlayer.stopPlay(true);
        secondPlayer.stopPlay(true);

        binding.videoView.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    /**
     * The announcement music is released before showQuestion, because startQuestion puts a new
     * player into musicPlayer.
     */
    private void showAnnounceAnswer() {
        binding.tipImage.setVisibility(View.VISIBLE);
        binding.tipImage.setImageResource(R.drawable.announce_answer_tip);
        playMusic(R.raw.answer_music, false);
        animator.playFlipAfterCountdown(binding.tipImage, false, () -> {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            binding.tipImage.clearAnimation();
            binding.tipImage.setVisibility(View.GONE);
            showQuestion();
        }, () -> musicPlayer.fadeVolume(1, 0.3f, null));
    }

    /**
     * Shows the numbered tip for questionIndex over start_music; when the countdown ends it hides
     * the tip and starts the clip.
     */
    private void showNextTip() {
        // The previous track is released before playMusic replaces the reference.
        if (questionIndex != -1) {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            playMusic(R.raw.start_music, false);
        }

        binding.tipImage.setVisibility(View.VISIBLE);
        binding.tipImage.setImageResource(animator.getTipDrawable(questionIndex));
        animator.playFlipAfterCountdown(binding.tipImage, false, () -> {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            binding.tipImage.setVisibility(View.GONE);
            binding.timerView.stop();

            // Clears rewards drawn during the previous question; for question 0, showResultAnim
            // has already cleared them.
            if (questionIndex != 0) {
                binding.danmakuView.removeAllDanmakus(true);
                binding.danmakuView.setVisibility(View.GONE);
            }
            showCurrentVideo();
        }, () -> musicPlayer.fadeVolume(1, 0.3f, null));
    }

    /**
     * Runs at PLAY_BEGIN and shows the progress area labelled with questionIndex + 1, e.g. 1 for
     * index 0; handleProgress hides the label again at progress 2.
     */
    private void showVideoIndex() {
        binding.progressLayout.progressContainer.setVisibility(View.VISIBLE);

        TextView indexText = binding.progressLayout.videoIndexText;
        indexText.setText(getString(R.string.video_index_tip, (questionIndex + 1)));
        indexText.setVisibility(View.VISIBLE);

        binding.progressLayout.counterLayout.counterContainer.setVisibility(View.VISIBLE);
        playProgress = 0;
    }

    /**
     * Adds one to the number in the counter text, which must hold a plain integer for
     * Integer.valueOf to parse.
     */
    @Override
    public void onBonusTick() {
        TextView text = binding.progressLayout.counterLayout.counterText;
        text.setText(String.valueOf(Integer.valueOf(text.getText().toString()) + 1));
    }

    @Override
    public void onAnswerResult(AnswerResultInfo result, boolean showOption) {
        // A missing result counts as elimination, just as a result with state 0 does.
        if (result == null || result.getState() == 0) {
            eliminated = true;
        }
        answerResult = result;
        binding.setAnswerResult(answerResult);
        if (showOption) {
            showAnswerResult();
        }
    }

    @Override
    public void onJoinersChanged(RandomJoiners joiners) {
        // The shown count only grows; smaller values from the presenter are ignored.
        if (joiners.getJoiners() > totalJoiners) {
            totalJoiners = joiners.getJoiners();
            binding.joinerPanel.joinerCountText.setText(TextUtil.formatCount(totalJoiners));
        }
    }

    @Override
    public void onQuestionsLoaded(ArrayList<QuestionInfo> questions) {
        this.questions = questions;
        // Question 0 starts buffering, paused, on firstPlayer now so that showCurrentVideo can
        // resume it at once.
        if (this.questions != null && this.questions.size() == 6) {
            firstPlayer.setAutoPlay(false);
            firstPlayer.startPlay(this.questions.get(questionIndex).getItemUrl());
        }
    }

    @Override
    public void showBonuses(List<BonusInfo> data, boolean showAll) {
        // Shuffles the list in place, then shows one reward every 500 ms after a 100 ms start.
        // Unless showAll is set it shows at most 6, so 10 entries show 6, the last at 2600 ms.
        if (data != null && data.size() != 0) {
            binding.danmakuView.removeAllDanmakus(true);
            binding.danmakuView.setVisibility(View.VISIBLE);
            Collections.shuffle(data);
            Observable.interval(100, 500, TimeUnit.MILLISECONDS)
                    .take(showAll ? data.size() : (Math.min(data.size(), 6)))
                    .map(i -> data.get(i.intValue()))
                    .compose(bindEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> {
                        bonusPopup.showReward(info.getAvatar(), info.getNickName(), info.getBonus() + getString(R.string.yuan));
                    });
        }
    }

    /**
     * Each call shows tip startTipIndex and advances the index; the countdown callback calls this
     * again until three tips have been shown, then starts the finish animation.
     */
    public void showRaceStartTips() {
        binding.tipImage.setVisibility(View.VISIBLE);
        TypedArray array = getResources().obtainTypedArray(R.array.race_start_tip_array);
        binding.tipImage.setImageResource(array.getResourceId(startTipIndex, 0));
        startTipIndex++;
        animator.playFlipAfterCountdown(binding.tipImage, false, () -> {
            if (startTipIndex == 3) {
                showResultAnim();
            } else {
                binding.tipImage.clearAnimation();
                binding.tipImage.setImageResource(array.getResourceId(startTipIndex, 0));
                showRaceStartTips();
            }
            // Each call obtains its own array, so this recycles only the current call's array,
            // after the recursive call has read its own.
            array.recycle();
        }, null);
    }

    @Override
    public void onExitRequested() {
        if (binding.resultPage.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onRaceFinished() {
        binding.timerView.stop();
        finish();
    }

    @Override
    public void onAnswerTimeout() {
        finishAnswerPhase();
    }

    /**
     * Counts the praise on the question shown and rebinds it.
     */
    @Override
    public void onPraised() {
        QuestionInfo question = questions.get(questionIndex);
        question.setPraises(question.getPraises() + 1);
        question.setIsPraised(1);
        binding.setQuestion(question);
    }

    /**
     * Request 101 is the return from the share screen. An OK result with data refreshes the relive
     * card count, takes the returned answer result and resumes through finishAnswerPhase; any
     * other outcome ends the race.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // Cleared first so that finishAnswerPhase below is not held back.
            shared = false;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int resNum = UserInfoCache.getInstance().getUser(AppSession.getToken()).getResCardNum();
                    binding.setResCardCount(String.valueOf(resNum));
                    answerResult = (AnswerResultInfo) data.getSerializableExtra("answerResult");
                    fromShare = true;
                    eliminated = false;
                    finishAnswerPhase();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_gessing);
        readIntentExtras();
        initViews();
        startRace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.setTimerRunning(false);
        binding.timerView.stop();
        releasePlayers();

        if (bonusPopup != null) {
            bonusPopup.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog during the race but behaves normally once the result page is
        // showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.resultPage.getVisibility() != View.VISIBLE) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle param) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMusic();
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Events arrive from both players; PLAY_PROGRESS also records which player is current.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            showVideoIndex();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            currentPlayer = player == firstPlayer ? firstPlayer : secondPlayer;
            handleProgress(param);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            resetPlayback();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            ShareActivity.startAnswerWrong(this, raceId, questions.get(questionIndex).getItemId(), fromShare);
            shared = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeMusic();
    }

    /**
     * Shows progress + 1 so the bar is full at the last step; for example, progress 19 with max 20
     * fills it.
     */
    private void updateProgress(int progress, int max) {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
        binding.progressLayout.progressBar.setMax(max);
        binding.progressLayout.progressBar.setProgress(progress + 1);
    }
}
