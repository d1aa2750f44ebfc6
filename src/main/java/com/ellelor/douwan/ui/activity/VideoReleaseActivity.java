/*
 * Previews a recorded answer video before it is published. The video loops in a Tencent VOD
 * player, and the three answers from AnswerSettingInfo are shown in shuffled order inside a panel
 * that slides up and down. onCreate reads the info and builds the player and the bound
 * VideoReleaseInfo, but playback and the slide animations wait for window focus. The
 * ExitVideoDialogPresenter submits the answer and reports back through onUploadSuccess or
 * onUploadFail. A stored upload result turns a retry into a share. The back key opens an exit
 * dialog instead of closing.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.VideoReleaseBinding;
import com.ellelor.douwan.event.UploadEvent;
import com.ellelor.douwan.model.AnswerSettingInfo;
import com.ellelor.douwan.model.UploadResult;
import com.ellelor.douwan.model.VideoReleaseInfo;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.presenter.ExitVideoDialogPresenter;
import com.ellelor.douwan.ui.view.VideoReleaseView;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.ShuffleUtil;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

public class VideoReleaseActivity extends BaseActivity implements Animation.AnimationListener, VideoReleaseView, ITXVodPlayListener {
    private static String EXTRA_VIDEO_INFO = "VIDEO_INFO";

    /**
     * The AnswerSettingInfo travels as a Parcelable extra and is read back in onCreate. It
     * supplies the video path, the three answers and the answer type.
     */
    public static void start(Context context, AnswerSettingInfo answerSettingInfo) {
        Intent intent = new Intent(context, VideoReleaseActivity.class);
        intent.putExtra(EXTRA_VIDEO_INFO, answerSettingInfo);
        context.startActivity(intent);
    }

    private VideoReleaseBinding binding;
    private TXVodPlayer player;

    private AnswerSettingInfo answerSettingInfo;
    private TranslateAnimation upAnimation, downAnimation;

    private ExitVideoDialogPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_release);
        presenter = new ExitVideoDialogPresenter(this);
        binding.setHandler(presenter);
        answerSettingInfo = getIntent().getParcelableExtra(EXTRA_VIDEO_INFO);
        initPlayer();
        initReleaseInfo();
        TextUtil.applyStatusBarPadding(this, binding.videoContainer);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also returns after dialogs close. The isPlaying check keeps a running video from
        // restarting. The isFirstCreate flag builds the animations only once, at the first focus,
        // when the views have been laid out and have real heights.
        if (hasFocus) {
            if (!player.isPlaying()) {
                player.startPlay(answerSettingInfo.getVideoPath());
            }
            if (binding.getReleaseInfo().isFirstCreate()) {
                initAnimations();
            }
        }
    }

    /**
     * Maps a shuffled slot number to an answer: 0 is the correct answer, and 1 and 2 are the wrong
     * ones. Any other index yields an empty string.
     */
    private String getAnswerByIndex(int index) {
        String result = "";
        switch (index) {
            case 0: {
                result = answerSettingInfo.getCorrectAnswer();
                break;
            }
            case 1: {
                result = answerSettingInfo.getWrongOneAnswer();
                break;
            }
            case 2: {
                result = answerSettingInfo.getWrongTwoAnswer();
                break;
            }
        }
        return result;
    }

    /**
     * Adds to the current bottom margin rather than setting it, so an up move followed by a down
     * move of the same size returns the layout to where it started.
     */
    private void adjustBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.rootLayout.getLayoutParams();
        lp.bottomMargin += margin;
        binding.rootLayout.setLayoutParams(lp);
    }

    private void initPlayer() {
        player = new TXVodPlayer(this);
        player.setPlayerView(binding.videoView);
        // With autoplay on, startPlay begins playback at once. This activity is the listener, so
        // onPlayEvent can loop the video.
        player.setAutoPlay(true);
        player.setVodListener(this);
        player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
    }

    private void initReleaseInfo() {
        // For example, numbers {2, 0, 1} puts the second wrong answer in slot one, the correct
        // answer in slot two and the first wrong answer in slot three.
        int[] numbers = ShuffleUtil.shuffle();
        VideoReleaseInfo info = new VideoReleaseInfo(true, true, answerSettingInfo.getCorrectAnswer(),
                answerSettingInfo.getWrongOneAnswer(), answerSettingInfo.getWrongTwoAnswer());
        info.setOneAnswer(getAnswerByIndex(numbers[0]));
        info.setTwoAnswer(getAnswerByIndex(numbers[1]));
        info.setThreeAnswer(getAnswerByIndex(numbers[2]));
        // Answer types 0 to 2 each choose a float title; any other type leaves it unset.
        switch (answerSettingInfo.getAnswerType()) {
            case 0:
                info.setFloatTitle(getString(R.string.answer_release_float_title1));
                break;
            case 1:
                info.setFloatTitle(getString(R.string.answer_release_float_title2));
                break;
            case 2:
                info.setFloatTitle(getString(R.string.answer_release_float_title3));
                break;
        }
        binding.setReleaseInfo(info);
    }

    private void initAnimations() {
        binding.getReleaseInfo().setFirstCreate(false);
        // The slide distance is the root height minus the answer title strip, for example 800 −
        // 100 = 700 px. It is negative for up and positive for down, and each slide lasts 200 ms.
        upAnimation = new TranslateAnimation(0, 0, 0, -(binding.rootLayout.getHeight() - binding.bottomAnswerTitleLayout.getHeight()));
        downAnimation = new TranslateAnimation(0, 0, 0, binding.rootLayout.getHeight() - binding.bottomAnswerTitleLayout.getHeight());
        upAnimation.setDuration(200);
        downAnimation.setDuration(200);
        upAnimation.setAnimationListener(this);
        downAnimation.setAnimationListener(this);
    }

    private void releasePlayer() {
        // The listener is cleared first so no play event reaches the activity while the player
        // stops.
        player.setVodListener(null);
        player.stopPlay(true);
        binding.videoView.onDestroy();
    }

    private void showExitDialog() {
        Dialog dialog = new BindingDialog<>(this, presenter, R.layout.exit_release_video_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onBackRequested() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused here and resumed in onResume unless it is already playing.
        player.pause();
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // loop the video when playback ends
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            player.seek(0);
            player.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!player.isPlaying()) {
            player.resume();
        }
    }

    @Override
    public void onDialogDismissed(Dialog dialog) {
        // Closing the exit dialog ends this screen whether or not a dialog was passed.
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    public void onUploadSuccess(UploadResult result) {
        DialogManager.dismissAll();
        // The stored result is what onRetryRelease and onShareVideo use later. UploadEvent tells
        // other parts of the app, through EventBus, that an upload finished.
        binding.getReleaseInfo().setResult(result);
        ToastUtil.showToastText(this, getString(R.string.upload_success));
        EventBus.getInstance().post(new UploadEvent());
        presenter.onUploadSuccess(result);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Runs for both animations and moves the layout margin by the same distance the animation
        // shows. For heights 800 and 100 that is +700 when isExpanded is true and −700 when it is
        // false, so the position remains after onAnimationEnd clears the animation.
        adjustBottomMargin(binding.getReleaseInfo().isExpanded() ? binding.rootLayout.getHeight() - binding.bottomAnswerTitleLayout.getHeight() : binding.bottomAnswerTitleLayout.getHeight() - binding.rootLayout.getHeight());
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        binding.rootLayout.clearAnimation();
        binding.getReleaseInfo().setBottomNeedGone(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that comes back, such as from the share screen, closes this screen.
        finish();
    }

    @Override
    public void onShareVideo(String itemId) {
        // Needs a stored upload result for the cover image; that result is set in onUploadSuccess.
        ShareActivity.startUploadVideo(this, itemId, binding.getReleaseInfo().getResult().getCover());
    }

    @Override
    public void onRetryRelease() {
        // After a successful upload the existing result is shared again, without a second upload
        // or a second sing count.
        if (binding.getReleaseInfo().getResult() != null) {
            onShareVideo(binding.getReleaseInfo().getResult().getItemId());
        } else {
            DialogManager.showProgressCancelable(this, "", false);
            presenter.submitAnswer(answerSettingInfo);
        }
    }

    @Override
    public void onToggleAnswers() {
        // Picks the animation from the state before toggling, then flips it. The animations exist
        // only after the first window focus. bottomNeedGone stays true until onAnimationEnd resets
        // it.
        binding.rootLayout.startAnimation(binding.getReleaseInfo().isExpanded() ? downAnimation : upAnimation);
        binding.getReleaseInfo().setExpanded(!binding.getReleaseInfo().isExpanded());
        binding.getReleaseInfo().setBottomNeedGone(true);
    }

    @Override
    public void onUploadFail() {
        // Closes the progress dialog opened by onRetryRelease. No result is stored, so a later
        // retry submits again.
        DialogManager.dismissAll();
        ToastUtil.showToastText(this, getString(R.string.upload_fail));
    }
}
