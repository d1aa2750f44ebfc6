// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): a VOD player that decodes nothing but reports
// its events (2004 begin, 2005 progress once a second with duration and position, 2006 end) on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a clip of a known length in time only. startPlay with autoplay on (the default) begins at
 * once; with autoplay off it reports PLAY_EVT_VOD_PLAY_PREPARED and waits for resume. While playing
 * it reports PLAY_EVT_PLAY_BEGIN, then PLAY_EVT_PLAY_PROGRESS every second (position 1, 2, ...
 * in seconds), then PLAY_EVT_PLAY_END at the clip's length. A clip is 30 s long unless
 * setClipDuration names another length for its URL.
 */
public class TXVodPlayer {

    private static final int DEFAULT_DURATION_SECONDS = 30;
    private static final Map<String, Integer> clipDurations = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;

    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private boolean playing;
    private String url;
    private int duration;
    private int position;
    private int renderRotation;
    private int renderMode;

    public TXVodPlayer(Context context) {
    }

    /**
     * Sets the length in seconds that the stand-in gives the clip at url.
     */
    public static void setClipDuration(String url, int seconds) {
        clipDurations.put(url, seconds);
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /**
     * The view is only kept. The real player renders video into it, but this one never draws a
     * frame.
     */
    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Rotation and render mode are only stored. The real player applies them to its picture, and
     * this one has no picture.
     */
    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    /**
     * Returns 0, or -1 for an empty URL.
     */
    public int startPlay(String url) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        if (TextUtils.isEmpty(url)) {
            this.url = null;
            return -1;
        }
        this.url = url;
        Integer seconds = clipDurations.get(url);
        duration = seconds != null ? seconds : DEFAULT_DURATION_SECONDS;
        position = 0;
        if (autoPlay) {
            begin();
        } else {
            handler.post(() -> report(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle()));
        }
        return 0;
    }

    /**
     * Starts a prepared or paused clip; after the end it starts again from the seek position.
     */
    public void resume() {
        if (url != null && !playing) {
            if (position >= duration) {
                position = 0;
            }
            begin();
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void seek(int seconds) {
        position = Math.max(0, Math.min(seconds, duration));
    }

    /**
     * Returns 0. The argument (clear the last frame) has no meaning without a picture.
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        position = 0;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void begin() {
        playing = true;
        handler.post(() -> report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle()));
        handler.postDelayed(tick, 1000);
    }

    private void onTick() {
        if (!playing) {
            return;
        }
        position++;
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, duration * 1000);
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, position * 1000);
        if (position >= duration) {
            playing = false;
        } else {
            handler.postDelayed(tick, 1000);
        }
        report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
        if (!playing && url != null && position >= duration) {
            report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        }
    }

    private void report(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(this, event, bundle);
        }
    }
}
