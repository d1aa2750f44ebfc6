// Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc): the recorder's listener, result and
// configuration types, only the members the app uses.
package com.tencent.ugc;

import android.os.Bundle;

/**
 * Types shared by TXUGCRecord and its callers.
 */
public class TXRecordCommon {

    /**
     * Recording events, reported on the main thread.
     */
    public interface ITXVideoRecordListener {
        /**
         * The recorder stub never calls this, unlike the SDK, which reports recording events
         * through it.
         */
        void onRecordEvent(int event, Bundle param);

        /**
         * The length recorded so far in ms, all kept parts included.
         */
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    /**
     * The outcome of stopRecord: retCode 0 means the file at videoPath holds every kept part.
     */
    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    /**
     * Camera and encoder settings of startCameraCustomPreview. The stand-in keeps only the side
     * of the camera and the shortest length.
     */
    public static class TXUGCCustomConfig {
        public int videoResolution;
        public int videoBitrate;
        public int minDuration;
        public boolean isFront = true;
        public boolean needEdit;
    }
}
