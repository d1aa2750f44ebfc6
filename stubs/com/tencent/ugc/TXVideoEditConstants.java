// Stand-in for the Tencent LiteAV UGC SDK (com.tencent.ugc): the value types of the editor API that the
// app uses (watermark rectangle, video file info).
package com.tencent.ugc;

/**
 * Value types of the UGC SDK.
 */
public class TXVideoEditConstants {

    /**
     * A rectangle in fractions of the picture: x and y of the top left corner, and the width.
     */
    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    /**
     * What TXVideoInfoReader tells about a clip file; duration is in ms.
     */
    public static class TXVideoInfo {
        /**
         * Only the length here; the SDK's info also carries the cover, size and frame rate.
         */
        public long duration;
    }
}
