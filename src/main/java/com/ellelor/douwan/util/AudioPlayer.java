/*
 * Holds one MediaPlayer at a time, guarded by the prepared flag. Both load paths build the player
 * through createPlayer, which routes its prepare, completion and error events back into this
 * object. releasePlayer is the only place that drops the player and clears the flag. Progress
 * reports and fade steps are tasks posted to a main-looper handler. start, pause, fadeVolume and
 * reportProgress all check the player and the flag first, so calls after a failed load or after
 * release do nothing.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one piece of music: a raw resource (prepared at once, started by start()) or a network
 * address (loadSource prepares it and starts it when ready). While it plays, the callback gets the
 * position every 200 ms. A player that fails to load reports onError and ignores later calls;
 * release may be called more than once.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Delay between progress reports, then the fade's total length and its step, all in
     * milliseconds; 1000 / 50 gives 20 volume steps.
     */
    private static final long PROGRESS_INTERVAL = 200;
    private static final long FADE_DURATION = 1000;
    private static final long FADE_STEP = 50;

    private final Context context;
    private final PlaybackCallback callback;
    /**
     * Bound to the main looper, so progress reports, fade steps and posted error reports run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance, so removeCallbacks can find and cancel the pending report.
     */
    private final Runnable progressTask = this::reportProgress;

    private MediaPlayer mediaPlayer;
    /**
     * Set only after prepare or onPrepared succeeded and cleared by releasePlayer; MediaPlayer
     * rejects play, pause and position calls before it is prepared.
     */
    private boolean prepared;

    /**
     * For a network address given later to loadSource.
     */
    public AudioPlayer(Context context, PlaybackCallback callback) {
        // Keeps the application context, so a player that outlives a screen does not hold that
        // screen's activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Prepares the raw resource at once; start() plays it.
     */
    public AudioPlayer(Context context, int rawRes, boolean looping, PlaybackCallback callback) {
        this(context, callback);
        try {
            mediaPlayer = createPlayer();
            // Builds an android.resource address from the package name and the resource id, so a
            // raw file goes through the same setDataSource(Context, Uri) call as any other
            // address.
            mediaPlayer.setDataSource(this.context, Uri.parse("android.resource://" + this.context.getPackageName() + "/" + rawRes));
            mediaPlayer.setLooping(looping);
            // prepare() blocks until the source is ready, which is why prepared can be set on the
            // next line.
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            // A failed raw load only logs and drops the player; prepared stays false, so later
            // calls do nothing, and unlike loadSource no onError is reported.
            Logger.logError("AudioPlayer: cannot load raw " + rawRes + ": " + e);
            releasePlayer();
        }
    }

    /**
     * Starts loading the address; the music plays as soon as it is prepared.
     */
    public void loadSource(String url) {
        // Drops any earlier source first, so at most one MediaPlayer is held.
        releasePlayer();
        try {
            mediaPlayer = createPlayer();
            mediaPlayer.setDataSource(url);
            // Returns at once; onPrepared later sets prepared, starts playback and begins the
            // progress reports.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.logError("AudioPlayer: cannot load " + url + ": " + e);
            releasePlayer();
            // The error is posted rather than called directly, so the callback never runs inside
            // the caller's own loadSource call, and it always runs on the main thread.
            handler.post(() -> {
                if (callback != null) {
                    callback.onError();
                }
            });
        }
    }

    public void start() {
        // Does nothing before preparation or while already playing; each real start restarts the
        // 200 ms report cycle.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            scheduleProgress();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Progress reports stop even when nothing was playing.
        handler.removeCallbacks(progressTask);
    }

    public void release() {
        // Clearing every pending message also cancels outstanding fade steps, the fade listener's
        // last call and a posted error report. A second release finds no player and only resets
        // the flag.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    /**
     * Moves the volume from one level to another (0 to 1) over one second, then calls the
     * listener, which may be null. Without a playing source the listener is called at once.
     */
    public void fadeVolume(float from, float to, FadeListener listener) {
        if (mediaPlayer == null || !prepared) {
            if (listener != null) {
                listener.onFadeFinished();
            }
            return;
        }
        // With 20 steps of 50 ms, step i sets from + (to - from) * i / 20; a fade from 0 to 1
        // gives 0.05 at 50 ms and 1.0 at 1000 ms.
        final long steps = FADE_DURATION / FADE_STEP;
        for (long i = 1; i <= steps; i++) {
            final float volume = from + (to - from) * i / steps;
            final boolean last = i == steps;
            // All steps are posted at once with growing delays. Each step rechecks the player
            // because release may drop it mid-fade.
            handler.postDelayed(() -> {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(volume, volume);
                }
                if (last && listener != null) {
                    listener.onFadeFinished();
                }
            }, i * FADE_STEP);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation ends, without waiting for start().
        prepared = true;
        mp.start();
        if (callback != null) {
            callback.onPrepared();
        }
        scheduleProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A looping player is still playing, so its event is ignored and the progress reports go
        // on.
        if (mp.isLooping()) {
            return;
        }
        handler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logError("AudioPlayer: error " + what + "/" + extra);
        // release clears every pending task and drops the player before the callback hears of the
        // error. Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        release();
        if (callback != null) {
            callback.onError();
        }
        return true;
    }

    /**
     * Every player reports to this object's listeners, so both load paths share one set of event
     * handlers.
     */
    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        return player;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void scheduleProgress() {
        // Nothing is scheduled without a callback, which is why reportProgress can call the
        // callback without a null check.
        if (callback != null) {
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    /**
     * The callback may release this player, so the next report is only scheduled if it is still
     * playing afterwards.
     */
    private void reportProgress() {
        // Ends the report cycle when the player was released, is not prepared, or has paused or
        // finished.
        if (mediaPlayer == null || !prepared || !mediaPlayer.isPlaying()) {
            return;
        }
        callback.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    /**
     * Playback events of a network source, on the main thread.
     */
    public interface PlaybackCallback {

        void onPrepared();

        void onProgress(int currentMs, int durationMs);

        void onCompletion();

        void onError();
    }

    /**
     * Called when a volume fade has ended.
     */
    public interface FadeListener {

        void onFadeFinished();
    }
}
