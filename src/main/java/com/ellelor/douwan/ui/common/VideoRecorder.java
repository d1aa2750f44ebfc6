/*
 * Wraps the short-video recorder. startPreview opens the camera into a view, forwards recording
 * progress and completion to one RecordListener and adds a watermark, while the other methods
 * start and stop a recording, drop recorded parts or switch camera. release frees the recorder.
 * Only stopPreview and release check for a released recorder, so the other methods need one that
 * has not been released.
 */
package com.ellelor.douwan.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ellelor.douwan.R;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.ScreenUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;

public class VideoRecorder {
    private TXUGCRecord recorder;
    /**
     * Kept across calls so the next startPreview opens the camera last switched to; release resets
     * it to front.
     */
    private boolean frontCamera = true;
    private RecordListener listener;

    public void stopPreview() {
        if (recorder != null) {
            recorder.setVideoProcessListener(null);
            recorder.stopCameraPreview();
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public interface RecordListener {
        void onRecordProgress(long milliSecond);

        void onRecordComplete(int result, String videoPath);

    }

    public VideoRecorder(Context context) {
        recorder = TXUGCRecord.getInstance(context.getApplicationContext());
    }

    private void setupWatermark() {
        Bitmap bitmap = BitmapFactory.decodeResource(AppSession.getAppContext().getResources(), R.drawable.video_marker);
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        rect.width = 0.27f;
        // The watermark position is given as fractions of the screen: 14 dp from the left, with
        // the top placed so the bitmap's bottom sits 27 dp above the screen bottom. Example: a
        // screen height of 1920, a bitmap height of 100 and a dp2px(27) of 81 give y = 1739 /
        // 1920, about 0.906.
        rect.x = (float) ScreenUtil.dp2px(14) / (float) ScreenUtil.screenWidth;
        rect.y = (float) (ScreenUtil.screenHeight - bitmap.getHeight() - ScreenUtil.dp2px(27)) / (float) ScreenUtil.screenHeight;
        recorder.setWatermark(bitmap, rect);
    }

    public void startPreview(TXCloudVideoView videoView) {

        // Progress and completion go to whatever listener is set at the moment they fire; other
        // record events are ignored.
        recorder.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int i, Bundle bundle) {
            }

            @Override
            public void onRecordProgress(long l) {
                if (listener != null) {
                    listener.onRecordProgress(l);
                }
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
                if (listener != null) {
                    listener.onRecordComplete(txRecordResult.retCode, txRecordResult.videoPath);
                }
            }
        });
        videoView.enableHardwareDecode(false);
        TXRecordCommon.TXUGCCustomConfig videoConfig = new TXRecordCommon.TXUGCCustomConfig();
        videoConfig.videoResolution = 1;
        videoConfig.minDuration = 1000;
        videoConfig.videoBitrate = 1200;
        videoConfig.isFront = frontCamera;
        videoConfig.needEdit = false;


        recorder.startCameraCustomPreview(videoConfig, videoView);
        recorder.setBeautyDepth(0, 5, 3, 2);
        setupWatermark();
    }

    /**
     * Set by startRecording, so stopRecording only asks the recorder to stop a recording that this
     * object started.
     */
    private boolean recording;

    public void startRecording(String videoPath, String coverPath) {
        recording = true;
        recorder.startRecord(videoPath, coverPath);
    }

    public void stopRecording() {
        if (recording) {
            recorder.stopRecord();
        }
        recording = false;
    }

    public void deleteLastPart() {
        recorder.getPartsManager().deleteLastPart();
    }

    public void deleteAllParts() {
        recorder.getPartsManager().deleteAllParts();
    }

    public void switchCamera() {
        setupWatermark();
        frontCamera = !frontCamera;
        recorder.switchCamera(frontCamera);
    }

    public void release() {
        if (recorder != null) {
            recorder.stopCameraPreview();
            // Parts are deleted and the listener detached before the recorder itself is released
            // and dropped.
            recorder.getPartsManager().deleteAllParts();
            recorder.setVideoRecordListener(null);
            recorder.release();
            recorder = null;
        }
        frontCamera = true;
    }
}
