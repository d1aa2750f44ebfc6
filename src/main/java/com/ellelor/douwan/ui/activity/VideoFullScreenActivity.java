/*
 * Plays one video address full screen and loops it. onCreate ties a TXVodPlayer to the layout's
 * video view, registers this activity as its listener and starts the url extra. onPlayEvent seeks
 * back to the start on each play end. The paused flag, set in onPause and cleared in onResume,
 * stops a video that ends while the screen is hidden from restarting. onDestroy stops the player
 * and releases the view, and finishPage, the SimpleView callback, closes the screen.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.VideoFullscreenBinding;
import com.ellelor.douwan.ui.presenter.SimplePresenter;
import com.ellelor.douwan.ui.view.SimpleView;
import com.ellelor.douwan.util.TextUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

/**
 * Plays one video address full screen, looping while in the foreground, until the close button.
 */
public class VideoFullScreenActivity extends BaseActivity implements SimpleView, ITXVodPlayListener {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_FLAG = "flag";

    private VideoFullscreenBinding binding;
    private TXVodPlayer player;
    /**
     * While paused is set, a finished video is not restarted from the start.
     */
    private boolean paused = false;

    /**
     * Both callers pass false for flag; it travels with the intent and nothing reads it yet.
     */
    public static void start(Context context, String url, boolean flag) {
        Intent intent = new Intent(context, VideoFullScreenActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FLAG, flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.video_fullscreen_video);
        TextUtil.applyStatusBarPadding(this, this.binding.statusBar);
        this.binding.setListener(new SimplePresenter(this, this));
        this.player = new TXVodPlayer(this);
        // The view and listener are set before startPlay so no frame or event of this play is
        // missed.
        this.player.setPlayerView(this.binding.videoView);
        this.player.setVodListener(this);
        this.player.startPlay(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void finishPage() {
        this.finish();
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // Play end starts the video again unless the screen is paused.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END && !this.paused) {
            // Seeking to 0 and resuming replays the same source instead of calling startPlay
            // again.
            this.player.seek(0);
            this.player.resume();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before pausing, so a play end that arrives while hidden does not restart
        // playback.
        this.paused = true;
        this.player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.player.resume();
        this.paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player stops before the view's own onDestroy releases it.
        this.player.stopPlay(true);
        this.binding.videoView.onDestroy();
    }
}
