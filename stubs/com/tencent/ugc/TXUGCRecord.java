// Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc): a recorder without a camera. Between startRecord
// and stopRecord it counts time and reports the recorded length every 100 ms; stopRecord writes a small
// clip file (TXVideoInfoReader's format, holding all kept parts) and a generated JPEG cover into the given
// paths and reports completion. Every callback arrives on the main looper.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The short-video recorder, one per process. Recording needs a running preview.
 */
public class TXUGCRecord {
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static TXUGCRecord instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = this::onProgressTick;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();

    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private VideoCustomProcessListener processListener;
    private TXCloudVideoView previewView;
    private boolean frontCamera = true;
    private Bitmap watermark;
    private TXVideoEditConstants.TXRect watermarkRect;
    private String videoPath;
    private String coverPath;
    private long recordStart = -1;

    /**
     * Hook for filtering camera frames; the stand-in has no frames to pass to it.
     */
    public interface VideoCustomProcessListener {
    }

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.recordListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        this.processListener = listener;
    }

    /**
     * Starts the (pictureless) camera preview into view. Returns 0.
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.frontCamera = config.isFront;
        this.previewView = view;
        return 0;
    }

    public void stopCameraPreview() {
        previewView = null;
    }

    /**
     * Empty in this stub, which has no picture; the SDK applies these filters to the camera
     * picture.
     */
    public void setBeautyDepth(int style, int beauty, int whiteness, int ruddiness) {
    }

    /**
     * Stored but never drawn here, unlike the SDK, which draws the watermark into the video.
     */
    public void setWatermark(Bitmap bitmap, TXVideoEditConstants.TXRect rect) {
        this.watermark = bitmap;
        this.watermarkRect = rect;
    }

    /**
     * Only the flag changes here; the SDK switches the real camera.
     */
    public void switchCamera(boolean isFront) {
        this.frontCamera = isFront;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    /**
     * Starts a new part. Returns 0, -1 while a part is recording, or -2 without a preview.
     */
    public int startRecord(String videoPath, String coverPath) {
        if (recordStart >= 0) {
            return -1;
        }
        if (previewView == null) {
            return -2;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        recordStart = SystemClock.uptimeMillis();
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        return 0;
    }

    /**
     * Ends the part, writes the clip and its cover, then reports the result. Returns 0, or -1 when
     * nothing is recording.
     */
    public int stopRecord() {
        if (recordStart < 0) {
            return -1;
        }
        handler.removeCallbacks(progressTick);
        partsManager.addPart(SystemClock.uptimeMillis() - recordStart);
        recordStart = -1;
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        try {
            TXVideoInfoReader.writeClip(videoPath, partsManager.getDuration());
            writeCover(coverPath);
            result.retCode = 0;
            result.descMsg = "record success";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.getMessage();
        }
        handler.post(() -> {
            if (recordListener != null) {
                recordListener.onRecordComplete(result);
            }
        });
        return 0;
    }

    /**
     * Stops everything and forgets the listeners; the kept parts stay until deleteAllParts.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        recordStart = -1;
        previewView = null;
        recordListener = null;
        processListener = null;
    }

    private void onProgressTick() {
        if (recordStart < 0) {
            return;
        }
        long recorded = partsManager.getDuration() + SystemClock.uptimeMillis() - recordStart;
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        if (recordListener != null) {
            recordListener.onRecordProgress(recorded);
        }
    }

    /**
     * A 180x320 picture in a colour that changes with the number of parts, standing in for the
     * last camera frame.
     */
    private void writeCover(String path) throws IOException {
        Bitmap cover = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        new Canvas(cover).drawColor(Color.HSVToColor(new float[]{(partsManager.getDuration() / 50f) % 360, 0.6f, 0.8f}));
        try (FileOutputStream out = new FileOutputStream(path)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
    }
}
