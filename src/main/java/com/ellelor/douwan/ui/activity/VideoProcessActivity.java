/*
 * Shows the recorded video on a looping player and collects the two inputs needed before moving
 * on: a cover frame and an answer setting. On creation a background task samples ten frames from
 * the video into the temp record cache and gives their paths to the cover picker. A cover click
 * made before the frames are ready shows a progress dialog and sets a flag, so the picker opens
 * when sampling finishes. The picker callbacks (preview, confirm, dismiss) and the answer dialog
 * all write into the one VideoProcessInfo on the binding, and the player is paused and resumed
 * around each dialog. The next-step action checks the answer, then the cover, copies the cover and
 * video paths into the answer info and starts the release screen.
 */
package com.ellelor.douwan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ActivityVideoProcessBinding;
import com.ellelor.douwan.model.VideoProcessInfo;
import com.ellelor.douwan.ui.dialog.AnswerSettingDialog;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.dialog.CoverSelectDialog;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.view.VideoProcessView;
import com.ellelor.douwan.ui.presenter.VideoProcessViewModel;
import com.ellelor.douwan.util.ShuffleUtil;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.util.cache.CacheStorage;
import com.ellelor.douwan.util.cache.CacheType;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.ugc.TXVideoInfoReader;

public class VideoProcessActivity extends TitleBarActivity
        implements CoverSelectDialog.CoverSelectListener,
        VideoProcessView, ITXVodPlayListener {
    /**
     * Intent extra key under which start passes the video path that initContent reads back.
     */
    private static String VIDEO_PATH_KEY = "VIDEO_PATH";

    private ActivityVideoProcessBinding binding;
    private VideoProcessViewModel videoPresenter;

    /**
     * Created in initPlayer during onCreate. The lifecycle callbacks, dialogs and loop handler use
     * it without a null check until onDestroy releases it.
     */
    private TXVodPlayer player;
    private CoverSelectDialog coverDialog;
    /**
     * The cover last confirmed, or the first frame before any confirm; a closed picker puts it
     * back over a previewed frame.
     */
    private String confirmedCover;

    /**
     * Launches the screen for one video. The path travels as an intent extra and becomes both the
     * player source and the frame sampler's input.
     */
    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoProcessActivity.class);
        intent.putExtra(VIDEO_PATH_KEY, videoUrl);
        context.startActivity(intent);
    }

    private void initContent() {
        videoPresenter = new VideoProcessViewModel(this);
        // Starts with a zero time label and the record-start text. The video path, cover and
        // answer fields are filled in later on this same object.
        VideoProcessInfo videoInfo = new VideoProcessInfo("00:00", getString(R.string.record_start));

        binding.setPresenter(videoPresenter);
        binding.setProcessInfo(videoInfo);

        setTitle(getString(R.string.video_process_title));
        setRightText(getString(R.string.next_step));
        // The next-step text starts grey. onConfirm and the answer submit turn it white once both
        // cover and answer are set.
        setRightTextColor(ContextCompat.getColor(this, R.color.dw_color_888888));
        binding.getProcessInfo().setVideoPath(getIntent().getStringExtra(VIDEO_PATH_KEY));

        // The picker reports preview, confirm and dismiss back to this activity. It has no frame
        // paths until the cover task calls setPaths.
        coverDialog = new CoverSelectDialog(this);
        coverDialog.setPickerListener(this);
        binding.getProcessInfo().setVideoPath(binding.getProcessInfo().getVideoPath());
    }

    private void initPlayer() {
        player = new TXVodPlayer(this);
        player.setPlayerView(binding.videoPlayer);
        // With auto-play on, the startPlay call in onWindowFocusChanged begins playback without a
        // separate start call.
        player.setAutoPlay(true);
        player.setVodListener(this);
        player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
    }

    private void setPlayerSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        assert windowManager != null;
        // The player box is 90% of the display width and 67% of its height. For example, a 1080 by
        // 2400 display gives 972 by 1608.
        int width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        int height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.67);
        binding.videoPlayer.setSize(width, height);
        binding.videoPlayer.setCornerRadius(30);
        binding.videoPlayer.requestLayout();
    }

    private void releasePlayer() {
        // The listener is cleared first, so no play-end event reaches onPlayEvent and seeks a
        // player that is being stopped.
        player.setVodListener(null);
        player.stopPlay(true);
        binding.videoPlayer.onDestroy();
    }

    private void showExitDialog() {
        Dialog dialog = new BindingDialog<>(this, videoPresenter, R.layout.exit_process_video_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Called whenever the cover dialog closes, after onConfirm on a confirm. It puts back the
     * confirmed cover, hides the cover overlay and resumes the playback that onCoverClick paused.
     */
    @Override
    public void onDismiss() {
        binding.getProcessInfo().setCoverPath(confirmedCover);
        binding.getProcessInfo().setShowCoverPicture(false);
        player.resume();
    }

    @Override
    public void onDialogDismissed(Dialog dialog) {
        // Closes the dialog if one was passed, then ends the screen. The player itself is released
        // later in onDestroy.
        if (dialog != null) dialog.dismiss();
        finish();
    }

    @Override
    public void onCoverClick() {
        // Until the cover task finishes there are no frames to pick from. The click is only
        // remembered and a progress dialog shown, and onCoverReady opens the picker for it later.
        if (binding.getProcessInfo().isCoverTaskComplete()) {
            binding.getProcessInfo().setShowCoverPicture(true);
            coverDialog.show();
            // Paused while the picker is open; onDismiss resumes it.
            player.pause();
        } else {
            binding.getProcessInfo().setCoverBtnClicked(true);
            DialogManager.showProgress(this, "");
        }
    }

    @Override
    public void onAnswerClick() {
        // Playback pauses for the answer dialog, which is built from the current answer setting
        // info, and resumes in onDismissed.
        player.pause();
        AnswerSettingDialog answerDialog = new AnswerSettingDialog(this, binding.getProcessInfo().getAnswerSettingInfo());
        answerDialog.setListener(new AnswerSettingDialog.AnswerSettingListener() {
            @Override
            public void onDismissed() {
                player.resume();
            }

            @Override
            public void onSubmit(int answerType, String correctAnswer, String wrongOneAnswer, String wrongTwoAnswer) {
                binding.getProcessInfo().getAnswerSettingInfo().setAnswerType(answerType);
                binding.getProcessInfo().getAnswerSettingInfo().setCorrectAnswer(correctAnswer);
                binding.getProcessInfo().getAnswerSettingInfo().setWrongOneAnswer(wrongOneAnswer);
                binding.getProcessInfo().getAnswerSettingInfo().setWrongTwoAnswer(wrongTwoAnswer);
                binding.getProcessInfo().setAnswerSelected(true);
                // The right text turns white only when both answer and cover are set; onConfirm
                // applies the same check from the cover side.
                if (binding.getProcessInfo().isCoverSelected()) {
                    setRightTextColor(ContextCompat.getColor(VideoProcessActivity.this, R.color.white));
                }
                answerDialog.dismiss();
            }
        });
        answerDialog.show();
    }

    /**
     * The title bar's back and the back key both come here.
     */
    @Override
    public void exit() {
        showExitDialog();
    }

    @Override
    public void onPreview(int index) {
        // Only the displayed cover changes. confirmedCover is left alone so onDismiss can restore
        // it if the picker closes without a confirm. index must fall within the sampled frame
        // list.
        binding.getProcessInfo().setCoverPath(binding.getProcessInfo().getPictureFile().get(index));
    }

    @Override
    public void onConfirm(int index) {
        // The choice is stored first, so the onDismiss that follows restores this frame rather
        // than the earlier one.
        confirmedCover = binding.getProcessInfo().getPictureFile().get(index);
        binding.getProcessInfo().setCoverPath(confirmedCover);
        binding.getProcessInfo().setShowCoverPicture(false);
        binding.getProcessInfo().setCoverSelected(true);
        if (binding.getProcessInfo().isAnswerSelected()) {
            setRightTextColor(ContextCompat.getColor(this, R.color.white));
        }
        player.resume();
    }

    @Override
    public void onExitClick() {
        showExitDialog();
    }

    @Override
    protected void onRightClick() {
        // The answer is checked before the cover, so with neither set only the answer toast shows.
        if (!binding.getProcessInfo().isAnswerSelected()) {
            ToastUtil.showToastText(this, getString(R.string.answer_setting_correct_toast));
        } else if (!binding.getProcessInfo().isCoverSelected()) {
            ToastUtil.showToastText(this, getString(R.string.process_cover));
        } else {
            // The cover and video paths are copied into the answer info, which is the only object
            // handed to the release screen.
            binding.getProcessInfo().getAnswerSettingInfo().setCoverPath(binding.getProcessInfo().getCoverPath());
            binding.getProcessInfo().getAnswerSettingInfo().setVideoPath(binding.getProcessInfo().getVideoPath());
            VideoReleaseActivity.start(this, binding.getProcessInfo().getAnswerSettingInfo());
            // Finishing removes this screen from the stack, so it is not left under the release
            // screen.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_process);
        initContent();
        initPlayer();
        // Sampling runs off the main thread. It must start after initContent, because the video
        // path it reads is placed on the process info there.
        new CoverFrameTask().execute(binding.getProcessInfo().getVideoPath());
    }

    @SuppressLint("StaticFieldLeak")
    private class CoverFrameTask extends AsyncTask<String, Void, String> {
        private void saveCoverFrame(Bitmap bitmap, int index) {
            // Frames are named by index in the temp record cache (0.jpg to 9.jpg) and appended in
            // sampling order, so a list index matches a picker index.
            String frameName = CacheStorage.getPath(CacheType.TYPE_RECORD_TEMP) + index + ".jpg";
            ShuffleUtil.saveBitmap(bitmap, frameName, index);
            binding.getProcessInfo().getPictureFile().add(frameName);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The duration is the time base for the sample positions. Its unit follows
            // getVideoDuration and is passed unchanged to getSampleImage.
            long length = ShuffleUtil.getVideoDuration(strings[0]);
            // Sample ten evenly spaced frames as cover candidates
            for (int i = 0; i < 10; i++) {
                // Sample i is taken at i tenths of the length. For example, a length of 15000
                // gives positions 0, 1500, up to 13500, so no frame is taken at the very end.
                Bitmap coverFrame = TXVideoInfoReader.getInstance().getSampleImage((long) (((float) i / 10.0f) * length), strings[0]);
                saveCoverFrame(coverFrame, i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String frameName) {
            // Runs on the main thread, where onCoverReady may update the binding, dialogs and
            // player.
            onCoverReady(frameName);
        }

        protected void onCoverReady(String frameName) {
            super.onPostExecute(frameName);
            coverDialog.setPaths(binding.getProcessInfo().getPictureFile());
            // Closes the progress dialog that an early cover click opened.
            DialogManager.dismissAll();
            binding.getProcessInfo().setCoverTaskComplete(true);
            confirmedCover = binding.getProcessInfo().getPictureFile().get(0);
            binding.getProcessInfo().setCoverPath(confirmedCover);
            // A cover click made while sampling was running opens the picker now, with the same
            // overlay and pause as onCoverClick.
            if (binding.getProcessInfo().isCoverBtnClicked()) {
                binding.getProcessInfo().setShowCoverPicture(true);
                coverDialog.show();
                player.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released after super.onDestroy, while the binding's player view can still
        // be reached.
        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whenever the screen leaves the foreground; onResume resumes it.
        player.pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also returns each time a dialog closes. The isPlaying check means startPlay, with
        // a fresh size, runs only when the player reports that it is not playing.
        if (hasFocus && !player.isPlaying()) {
            setPlayerSize();
            player.startPlay(binding.getProcessInfo().getVideoPath());
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // Loop playback when the end is reached
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Seeking to the start and resuming makes the video repeat for as long as the screen
            // is open.
            player.seek(0);
            player.resume();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }
}
