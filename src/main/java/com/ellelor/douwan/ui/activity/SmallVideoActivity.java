/*
 * Plays one video full screen in a loop. The id from the intent goes to
 * VideoPresenter.loadVideoInfo; the presenter answers through SmallVideoView, and showVideoInfo
 * binds the info and starts a TXVodPlayer on its URL. Player events close the loading dialog and
 * restart playback when it ends. The paused and started flags let onPause and onResume stop and
 * resume the player only after playback has begun. The view also shows the presenter's more menu
 * as a popup, download progress, praise updates, delete confirmation and sharing, and posts
 * PraisesEvent and VideoDeleteEvent on the EventBus.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.SmallVideoActivityBinding;
import com.ellelor.douwan.binding.VideoPopWindowBinding;
import com.ellelor.douwan.event.PraisesEvent;
import com.ellelor.douwan.event.VideoDeleteEvent;
import com.ellelor.douwan.model.VideoInfo;
import com.ellelor.douwan.ui.dialog.NormalDialog;
import com.ellelor.douwan.ui.dialog.ProgressDialogHelper;
import com.ellelor.douwan.ui.view.SmallVideoView;
import com.ellelor.douwan.ui.presenter.VideoPresenter;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Downloader;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.FileUtil;
import com.ellelor.douwan.util.ScreenUtil;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import io.reactivex.Observable;

public class SmallVideoActivity extends BaseActivity implements SmallVideoView, ITXVodPlayListener {

    private SmallVideoActivityBinding binding;
    private TXVodPlayer player;
    private VideoPresenter presenter;
    private PopupWindow popupWindow;
    /**
     * Extra key shared by start and loadVideoFromIntent.
     */
    private static String videoIdExtra = "VIDEO_ID";
    /**
     * Set in onPause and cleared in onResume; while it is set, the play-end event does not restart
     * the video.
     */
    private boolean paused = false;
    /**
     * Set once showVideoInfo has called startPlay; onResume resumes the player only after that.
     */
    private boolean started = false;

    /**
     * Starts the activity for the given video id.
     */
    public static void start(Context context, String videoId) {
        Intent intent = new Intent(context, SmallVideoActivity.class);
        intent.putExtra(videoIdExtra, videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_small_video);
        TextUtil.applyStatusBarPadding(this, this.binding.statusBar);
        // Order matters: the presenter and the player must exist before loadVideoFromIntent asks
        // for the info, whose reply, showVideoInfo, uses the player.
        this.bindPresenter();
        this.setupPlayer();
        this.loadVideoFromIntent();
    }

    private void bindPresenter() {
        this.presenter = new VideoPresenter(this, this);
        this.binding.setPresenter(presenter);
    }

    private void setupPlayer() {
        this.player = new TXVodPlayer(this);
        this.player.setPlayerView(this.binding.videoView);
        this.player.setVodListener(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        // The player caches into the app's "videocache" storage folder and keeps at most one
        // cached item.
        config.setCacheFolderPath(FileUtil.getStorageDir(this, "videocache").getAbsolutePath());
        config.setMaxCacheItems(1);
        this.player.setConfig(config);
    }

    private void loadVideoFromIntent() {
        Intent intent = this.getIntent();
        String videoId = intent.getStringExtra(videoIdExtra);
        this.presenter.loadVideoInfo(videoId);
        // The progress dialog stays until the play-begin event arrives or the player is released.
        ProgressDialogHelper.showProgress(this, "", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releasePlayer();
    }

    private void releasePlayer() {
        // Stops playback, tears down the video view and closes the loading dialog if it is still
        // up.
        this.player.stopPlay(true);
        this.binding.videoView.onDestroy();
        ProgressDialogHelper.dismissProgress();
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    public void showMoreMenu(View anchor, VideoInfo videoInfo, boolean owned) {
        // Inflated without a parent. owned sets the binding's selected flag, and the presenter is
        // set as the menu's listener.
        VideoPopWindowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.video_pop_window, null, false);
        binding.setSelected(owned);
        binding.setVideo(videoInfo);
        binding.setListener(this.presenter);
        View contentView = binding.getRoot();
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural width before
        // the popup is shown.
        contentView.measure(0, 0);
        // For a menu 300 px wide, with 10 dp equal to 30 px at density 3, the x offset is 30 - 300
        // = -270 px from the anchor's left edge.
        int xOff = contentView.getMeasuredWidth();
        contentView.getMeasuredHeight();
        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // The background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Right-align the popup with the anchor, offset by 10dp
        popupWindow.showAsDropDown(anchor, ScreenUtil.dp2px(10.0F) - xOff, 0);
    }

    @Override
    public void dismissMenu() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            // Cleared so a later call does nothing until showMoreMenu builds a new popup.
            this.popupWindow = null;
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // Play begin closes the progress dialog. Play end restarts from position 0 unless paused.
        // All other events are ignored.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            ProgressDialogHelper.dismissProgress();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // Loop playback while the activity is in the foreground
            if (!this.paused) {
                this.player.seek(0);
                this.player.resume();
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onDownloadState(Downloader.DownloadEntry downloadEntry) {
        // Each branch shows progress, a long percentage, as text and as an int: 42 shows "42%" and
        // sets the ring to 42. State 0 also shows and recolours the ring, 1 only updates it, 2
        // hides it with save_success, and 3 hides it with save_failure; other states are ignored.
        if (downloadEntry.state == 0) {
            this.binding.saveProgress.setVisibility(View.VISIBLE);
            this.binding.saveProgress.setOutLineColor(Color.TRANSPARENT);
            this.binding.saveProgress.setProgressColor(Color.WHITE);
            this.binding.saveProgress.setInCircleColor(Color.TRANSPARENT);
            this.binding.saveProgress.setText(downloadEntry.progress + "%");
            this.binding.saveProgress.setProgress(new Long(downloadEntry.progress).intValue());
        } else if (downloadEntry.state == 2) {
            ToastUtil.showToastText(AppSession.getAppContext(), AppSession.getAppContext()
                    .getString(R.string.save_success));
            this.binding.saveProgress.setText(downloadEntry.progress + "%");
            this.binding.saveProgress.setProgress(new Long(downloadEntry.progress).intValue());
            this.binding.saveProgress.setVisibility(View.GONE);
            // A media-scanner broadcast for the saved file lets the system media store index it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(downloadEntry.downloadFile));
            this.sendBroadcast(intent);
        } else if (downloadEntry.state == 1) {
            this.binding.saveProgress.setText(downloadEntry.progress + "%");
            this.binding.saveProgress.setProgress(new Long(downloadEntry.progress).intValue());
        } else if (downloadEntry.state == 3) {
            this.binding.saveProgress.setVisibility(View.GONE);
            ToastUtil.showToastText(AppSession.getAppContext(), AppSession.getAppContext()
                    .getString(R.string.save_failure));
        }
    }

    @Override
    public void showVideoInfo(VideoInfo videoInfo) {
        this.binding.setVideoInfo(videoInfo);
        // Playback starts as soon as the info arrives; portrait rotation and full-fill render mode
        // are applied after startPlay.
        this.player.startPlay(videoInfo.getItemUrl());
        this.player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        this.player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        this.started = true;
    }

    @Override
    public void showShare(String raceId, String itemId, String ownerName) {
        ShareActivity.startSmallVideo(this, raceId, itemId, ownerName);
    }

    @Override
    public void onVideoDeleted() {
        // Posted before finishing so EventBus subscribers learn of the deletion.
        EventBus.getInstance().post(new VideoDeleteEvent());
        ToastUtil.showToastText(this, this.getString(R.string.delete_success));
        this.finish();
    }

    @Override
    public void onPraised() {
        // The count is read from the shown text, not from the model: with "12" displayed, the
        // model and the text both become 13, and a PraisesEvent carries the updated VideoInfo. The
        // text must parse as an integer.
        int praises = Integer.valueOf(this.binding.praiseCountText.getText().toString());
        VideoInfo videoInfo = this.binding.getVideoInfo();
        videoInfo.setPraises(praises + 1);
        this.binding.praiseCountText.setText(String.valueOf(videoInfo.getPraises()));
        EventBus.getInstance().post(new PraisesEvent(videoInfo));
    }

    @Override
    public Observable<Boolean> confirmDelete() {
        // Each subscription builds and shows a new dialog; either button dismisses it, emits one
        // Boolean and completes, so a subscriber gets exactly one value.
        return Observable.create(e ->
                new NormalDialog.NormalDialogBuilder()
                        .setContext(this)
                        .setMessage(this.getString(R.string.ensure_delete_video))
                        .setPositiveListener(dialog -> {
                            dialog.dismiss();
                            e.onNext(false);
                            e.onComplete();
                        })
                        .setNegativeListener(dialog -> {
                            dialog.dismiss();
                            e.onNext(true);
                            e.onComplete();
                        })
                        .build()
                        .show()
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before pausing, so a play-end event from here on does not restart the
        // video.
        this.paused = true;
        this.player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before showVideoInfo there is nothing to resume, so only the flag is cleared.
        if (this.started) {
            this.player.resume();
        }
        this.paused = false;
    }
}
