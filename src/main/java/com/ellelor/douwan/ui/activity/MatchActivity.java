/*
 * Runs matchmaking for a PK game. It starts matching through MatchController and shows both
 * players once a match is found. It then loads the match's questions and preloads their videos
 * until both sides report the first video fully downloaded, and at that point it hands over to
 * PKActivity. Progress flows both ways: PreloadManager callbacks are throttled and sent out
 * through PkProgressSender, while PkRoomManager socket events update both progress labels and
 * trigger the start. Match data is written into the PkManager singleton for PKActivity to read;
 * error, leave, watchdog and confirmed exits all go through exitMatch, and onReset clears
 * per-match state so the same screen can match again.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.ActivityMatchBinding;
import com.ellelor.douwan.model.LevelInfo;
import com.ellelor.douwan.model.Match;
import com.ellelor.douwan.model.PkLeaveInfo;
import com.ellelor.douwan.model.PkProgressInfo;
import com.ellelor.douwan.model.PkUser;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.model.UserRankInfo;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.preload.PreloadManager;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.repository.room.PkRoomManager;
import com.ellelor.douwan.ui.socket.PkProgressSender;
import com.ellelor.douwan.ui.presenter.MatchController;
import com.ellelor.douwan.ui.view.MatchView;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.view.ExitDialog;
import com.ellelor.douwan.util.GameDataManager;
import com.ellelor.douwan.util.NetworkUtils;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.RxUtil;
import com.ellelor.douwan.util.ScreenUtil;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchActivity extends BaseActivity implements PreloadManager.PreloadListener, PkRoomManager.PkRoomListener, MatchView, ExitDialog.ConfirmDialogListener {

    private ActivityMatchBinding binding;
    private MatchController matchController;
    private Match matchInfo;
    /**
     * Set once the room is joined, so a repeated joined event neither replays the entrance
     * animation nor starts a second watchdog; cleared by onReset.
     */
    private boolean timeoutScheduled;
    /**
     * The highest preload percentage already sent for the first question; reports that are equal
     * or lower are not sent again.
     */
    private int lastSelfProgress; //当前进度
    private int opponentProgress;
    /**
     * Keeps the 100% report for the first video from being sent twice.
     */
    private boolean videoDownloaded; //视频是否下载完成了
    /**
     * Each one becomes true on a 100% progress event for its side; whichever arrives second starts
     * the PK.
     */
    private boolean selfFinished, opponentFinished;
    /**
     * Time of the last progress report sent, used for the 500 ms throttle.
     */
    private long lastProgressTime;
    private ArrayList<QuestionInfo> questions;
    /**
     * Once true, socket events are ignored and the exit dialog's confirm does nothing.
     */
    private boolean pkStarted;

    public static void start(Context context) {
        Intent starter = new Intent(context, MatchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_match);
        TextUtil.applyStatusBarPadding(this, binding.titleBar);

        initController();
        bindUserInfo();
        PkRoomManager.getInstance().addListener(this);
        PreloadManager.getInstance().addListener(this);
        resetProgress();
    }

    /**
     * Both managers are reached through getInstance, so the listener registrations must be removed
     * here; otherwise they keep calling into this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.progressView.stop();
        matchController.stopMatching();
        PkRoomManager.getInstance().removeListener(this);
        PreloadManager.getInstance().removeListener(this);
    }

    private void initController() {
        matchController = new MatchController(this);
        binding.setController(matchController);
    }

    /**
     * Seeds PkManager with the level configs and with the player's own level built from the cached
     * rank, which must already be loaded. A world rank of 0 is shown as "--".
     */
    private void bindUserInfo() {
        PkManager.getInstance().setLevels(GameDataManager.getInstance().getLevelConfigs());
        UserRankInfo rankInfo = GameDataManager.getInstance().getRankInfo();
        LevelInfo levelInfo = new LevelInfo(rankInfo.getLevelId(), rankInfo.getLevelLab(), rankInfo.getStars(), rankInfo.getNeedStars());
        PkManager.getInstance().setSelfLevel(levelInfo);
        int selfRank = GameDataManager.getInstance().getRankInfo().getWorldRank();
        binding.setSelfRank(getString(R.string.world_rank_match, selfRank == 0 ? "--" : String.valueOf(selfRank)));
        UserInfo userInfo = UserInfoCache.getInstance().getUser(AppSession.getToken());
        if (userInfo != null) {
            binding.setSelfAvatar(userInfo.getAvatar());
            binding.setSelfNick(userInfo.getNickName());
        }
        binding.progressView.setColor(ContextCompat.getColor(this, R.color.dw_color_80ffffff));
    }

    /**
     * Clears the progress view and sends a new matching request; it runs on create and again after
     * onReset.
     */
    private void resetProgress() {
        binding.progressView.reset();
        matchController.startMatching();
    }

    /**
     * Stops matching and releases the shared PK state before leaving, so a later match starts
     * without stale data.
     */
    private void exitMatch() {
        matchController.stopMatching();
        PkRoomManager.getInstance().leaveRoom();
        PkManager.release();
        finish();
    }

    private void showExitDialog() {
        ExitDialog dialog = new ExitDialog(this);
        dialog.setConfirmListener(this);
        dialog.setMessage(getString(R.string.match_exit_tip));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Runs once per match. It plays the entrance animation and starts a watchdog that ticks every
     * 15 s, at most 10 times (150 s in all). A tick ends the match when the opponent is below 100%
     * and has not changed since the previous tick. Example: 40% at 15 s and still 40% at 30 s
     * exits on the 30 s tick; because the baseline starts at 0, an opponent still at 0 on the
     * first tick also exits.
     */
    private void startTimeoutCheck() {
        if (!timeoutScheduled) {
            timeoutScheduled = true;
            playEnterAnimation();
            watchdog = Observable.interval(15000, 15000, TimeUnit.MILLISECONDS)
                    .take(10)
                    .compose(RxUtil.ioToMain())
                    .compose(bindToLifecycle())
                    .subscribe(aLong -> {
                        if (opponentProgress < 100 && opponentProgress == lastOpponentProgress) {
                            ToastUtil.showToast(MatchActivity.this, getString(R.string.network_other_err));
                            exitMatch();
                        }
                        lastOpponentProgress = opponentProgress;
                    });
        }
    }

    private int lastOpponentProgress;

    /**
     * The opponent watchdog of the current match; the not-ready timeout ends it with the match.
     */
    private Disposable watchdog;

    /**
     * A leave by the user whose id equals the session token is reported as the player's own
     * network error, and any other leave as the opponent leaving; both end the match.
     */
    private void handleLeave(PkLeaveInfo leaveInfo) {
        if (leaveInfo.getUserId().equals(AppSession.getToken())) {
            ToastUtil.showToast(this, getString(R.string.network_err));
        } else {
            ToastUtil.showToast(this, getString(R.string.other_leave));
        }
        exitMatch();
    }

    /**
     * Once questions are loaded, reports for any item other than the first question are dropped;
     * before that, every report is accepted. The session token's own reports and the opponent's
     * reports update separate labels, and only the opponent's value feeds the watchdog.
     */
    private void handleProgress(PkProgressInfo progressInfo) {
        if (hasQuestions() && !progressInfo.getItemId().equals(questions.get(0).getItemId())) {
            return;
        }
        if (progressInfo.getUserId().equals(AppSession.getToken())) {
            binding.setSelfProgress(progressInfo.getProgress() + "%");
            if (progressInfo.getProgress() == 100) {
                selfFinished = true;
                if (opponentFinished) {
                    startPk();
                }
            }
        } else {
            binding.setOpponentProgress(progressInfo.getProgress() + "%");
            opponentProgress = progressInfo.getProgress();
            if (progressInfo.getProgress() == 100) {
                opponentFinished = true;
                if (selfFinished) {
                    startPk();
                }
            }
        }
    }

    private boolean hasQuestions() {
        return questions != null && questions.size() > 0;
    }

    /**
     * Events whose JSON parses to null are skipped, and any other event name passes through with
     * no action.
     */
    @Override
    public void onSocketEvent(String name, String data) {
        if (pkStarted) { //已经进入pk场景了
            return;
        }
        switch (name) {
            case "joined_event":
                startTimeoutCheck();
                break;

            case "leave_event":
                PkLeaveInfo leaveInfo = JSON.parseObject(data, PkLeaveInfo.class);
                if (leaveInfo != null) {
                    handleLeave(leaveInfo);
                }
                break;

            case "progress_event":
                PkProgressInfo progressInfo = JSON.parseObject(data, PkProgressInfo.class);
                if (progressInfo != null) {
                    handleProgress(progressInfo);
                }
                break;
        }
    }

    /**
     * Shows the opponent, connects to the match's room and allows it 10 s. If the state is still 0
     * at that point (onReady sets 1), matching and the room are abandoned, the watchdog is
     * disposed and the state is set to 1. The timer is tied to this activity's lifecycle.
     */
    @Override
    public void onMatchFound(Match matchInfo) {
        this.matchInfo = matchInfo;
        binding.setOpponentAvatar(this.matchInfo.getAvatar());
        binding.setOpponentNick(this.matchInfo.getNickName());
        binding.setOpponentRank(getString(R.string.world_rank_match, this.matchInfo.getWorldRank() == 0 ? "--" : String.valueOf(this.matchInfo.getWorldRank())));
        matchController.connectRoom(matchInfo.getRoom());

        Observable.timer(10000, TimeUnit.MILLISECONDS)
                .compose(RxUtil.ioToMain())
                .compose(bindToLifecycle())
                .subscribe(aLong -> {
                    if (binding.getState() == 0) { //超过10s还是没有准备
                        matchController.stopMatching();
                        PkRoomManager.getInstance().leaveRoom();
                        if (watchdog != null) {
                            watchdog.dispose();
                        }
                        binding.progressView.stop();
                        binding.setState(1);
                    }
                });

    }

    @Override
    public void onCancelled() {
    }


    /**
     * The players slide in from opposite screen edges and fade in while the VS icon shrinks from
     * 1.5x, over 400 ms, followed by a 1600 ms flash. The fireworks run until that whole sequence
     * ends; its end hides the VS title and backdrop and chains playExitAnimation.
     */
    private void playEnterAnimation() {
        ViewAnimator.animate(binding.vsLayout.leftPlayer)
                .translationX(-ScreenUtil.screenWidth, 0).alpha(0, 1)
                .andAnimate(binding.vsLayout.rightPlayer)
                .translationX(ScreenUtil.screenWidth, 0).alpha(0, 1)
                .andAnimate(binding.vsLayout.vsIcon)
                .scale(1.5f, 1f).alpha(0, 1)
                .duration(400)
                .thenAnimate(binding.vsLayout.vsFlash)
                .alpha(0.9f, 1f)
                .duration(1600)
                .onStop(() -> {
                    binding.fireworks.stop();
                    binding.vsLayout.vsTitle.setVisibility(View.GONE);
                    binding.vsLayout.vsBackground.setVisibility(View.GONE);
                    playExitAnimation();
                }).start();

        binding.fireworks.setVisibility(View.VISIBLE);
        binding.fireworks.setCompose(true);
        binding.fireworks.setSpeed(30);
        binding.fireworks.start();
        binding.vsLayout.vsIcon.setVisibility(View.VISIBLE);
        binding.vsLayout.vsFlash.setVisibility(View.VISIBLE);
    }

    /**
     * Over 250 ms the players move apart by a fifth of the screen width and a sixth of its height
     * while the icon shrinks to 0.6; then the players are hidden and the loading header is shown.
     * Questions are requested only at this point, and only if none are loaded yet and a match
     * exists.
     */
    private void playExitAnimation() {
        ViewAnimator.animate(binding.vsLayout.leftPlayer)
                .translationX(0, -ScreenUtil.screenWidth / 5).translationY(0, ScreenUtil.screenHeight / 6)
                .andAnimate(binding.vsLayout.rightPlayer)
                .translationX(0, ScreenUtil.screenWidth / 5).translationY(0, -ScreenUtil.screenHeight / 6)
                .andAnimate(binding.vsLayout.vsIcon)
                .scale(1, 0.6f)
                .duration(250)
                .onStop(() -> {
                    binding.vsLayout.vsFlash.setVisibility(View.GONE);
                    binding.vsLayout.leftPlayer.clearAnimation();
                    binding.vsLayout.leftPlayer.setVisibility(View.GONE);
                    binding.vsLayout.rightPlayer.setVisibility(View.GONE);
                    binding.loadingLayout.loadingContent.setVisibility(View.VISIBLE);
                    if (questions == null && matchInfo != null) {
                        matchController.requestQuestions(matchInfo.getRoom());
                    }
                }).start();
    }

    /**
     * Marks the PK as started first, so later socket events and exit confirms are ignored. It then
     * hides the matching UI and, after a 50 ms slide-out, opens PKActivity, which reads what
     * PkManager was given, and finishes.
     */
    private void startPk() {
        pkStarted = true;
        binding.progressView.stop();
        binding.titleLayout.setVisibility(View.GONE);
        binding.progressView.setVisibility(View.GONE);
        binding.progressLayout.setVisibility(View.GONE);
        binding.loadingLayout.loadingContent.setVisibility(View.GONE);

        ViewAnimator.animate(binding.vsLayout.leftPlayer)
                .translationX(0, -ScreenUtil.screenWidth)
                .alpha(1, 0.6f)
                .andAnimate(binding.vsLayout.rightPlayer)
                .translationX(0, ScreenUtil.screenWidth)
                .alpha(1, 0.6f)
                .duration(50)
                .onStop(() -> {
                    binding.fireworks.stop();
                    PKActivity.start(MatchActivity.this);
                    finish();
                }).start();
        binding.fireworks.setCompose(false);
        binding.fireworks.setSpeed(15);
        binding.fireworks.start();
    }

    /**
     * Applies only to the first question's video: it schedules two retries, at 2 s and 4 s, and
     * each one calls startPreload again when the network is available.
     */
    @Override
    public void onPreloadStart(String url) {
        if (hasQuestions() && questions.get(0).getItemUrl().equals(url)) {
            Observable.interval(2, 2, TimeUnit.SECONDS)
                    .take(2)
                    .compose(RxUtil.ioToMain())
                    .compose(bindToLifecycle())
                    .subscribe(aLong -> {
                        if (NetworkUtils.isNetworkAvailable(MatchActivity.this)) {
                            PreloadManager.getInstance().startPreload(url);
                        }
                    });
        }
    }

    /**
     * Reports the first question's progress at most once per 500 ms and only when it has grown;
     * 100% is left to onPreloadComplete. Example: 30% at t=0 is sent, 35% at t=300 ms is dropped,
     * and 35% at t=600 ms is sent.
     */
    @Override
    public void onPreloadProgress(String url, int progress) {
        if (progress != 100 && hasQuestions() && questions.get(0).getItemUrl().equals(url)) {
            if (System.currentTimeMillis() - lastProgressTime > 500 && progress > lastSelfProgress) {
                lastSelfProgress = progress;
                lastProgressTime = System.currentTimeMillis();
                PkProgressSender.send(new PkProgressInfo(AppSession.getToken(), matchInfo.getRoom(), questions.get(0).getItemId(), progress));
            }
        }
    }

    /**
     * Sends 100% once, for the first question's video; completions of the other videos send
     * nothing.
     */
    @Override
    public void onPreloadComplete(String url, File file) {
        if (!hasQuestions() || videoDownloaded) {
            return;
        }
        if (questions.get(0).getItemUrl().equals(url)) {
            videoDownloaded = true;
            PkProgressSender.send(new PkProgressInfo(AppSession.getToken(), matchInfo.getRoom(), questions.get(0).getItemId(), 100));
        }
    }

    /**
     * Stores the questions, room, opponent and stay time in PkManager for PKActivity, converting
     * the stay time from seconds to milliseconds (30 becomes 30000). It then passes every
     * question's video URL to preloadAll.
     */
    @Override
    public void onQuestionsLoaded(ArrayList<QuestionInfo> result) {
        binding.setState(2);

        PkManager.getInstance().setQuestions(result);
        PkManager.getInstance().setRoomId(matchInfo.getRoom());
        PkManager.getInstance().setOpponent(new PkUser(matchInfo.getUserId(), matchInfo.getNickName(), matchInfo.getGender(), matchInfo.getAvatar()));
        PkManager.getInstance().setCountdown(matchInfo.getStayTime() * 1000);

        questions = result;
        List<String> urls = new ArrayList<>();
        for (QuestionInfo info : questions) {
            urls.add(info.getItemUrl());
        }

        PreloadManager.getInstance().preloadAll(urls);
    }

    @Override
    public void onRoomStatus(int status) {
    }

    /**
     * Clears the per-match flags and progress so the next match's events start from zero, restores
     * the views and restarts matching.
     */
    @Override
    public void onReset() {
        videoDownloaded = false;
        timeoutScheduled = false;
        questions = null;
        selfFinished = false;
        opponentFinished = false;
        lastSelfProgress = 0;
        opponentProgress = 0;
        lastOpponentProgress = 0;
        // The last match's animations hid the VS layer and showed the loading header; they are
        // put back as the layout gives them, so the next match's animations play as the first.
        binding.vsLayout.vsTitle.setVisibility(View.VISIBLE);
        binding.vsLayout.vsBackground.setVisibility(View.VISIBLE);
        binding.vsLayout.leftPlayer.setVisibility(View.VISIBLE);
        binding.vsLayout.rightPlayer.setVisibility(View.VISIBLE);
        binding.vsLayout.leftPlayer.setAlpha(0);
        binding.vsLayout.rightPlayer.setAlpha(0);
        binding.vsLayout.vsIcon.setVisibility(View.INVISIBLE);
        binding.vsLayout.vsFlash.setVisibility(View.INVISIBLE);
        binding.loadingLayout.loadingContent.setVisibility(View.GONE);
        binding.setState(0);
        resetProgress();
    }

    @Override
    public void onError(String message) {
        ToastUtil.showToastResId(this, R.string.network_err);
        exitMatch();
    }

    @Override
    public void onExitRequest() {
        showExitDialog();
    }

    /**
     * Back never leaves directly: it opens the exit dialog and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Setting state 1 keeps the 10 s not-ready timer from acting, since that timer only acts on
     * state 0.
     */
    @Override
    public void onReady() {
        binding.progressView.stop();
        binding.setState(1);
    }

    @Override
    public void onNetworkFailure() {
        ToastUtil.showToastResId(this, R.string.network_err);
        exitMatch();
    }

    /**
     * After the PK has started, confirming does nothing, because startPk is already moving to
     * PKActivity.
     */
    @Override
    public void onConfirm() {
        if (!pkStarted) {
            matchController.cancelMatching();
            exitMatch();
        }
    }
}
