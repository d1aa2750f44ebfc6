/*
 * Carries the VideoInfo of a praised video, set once at construction, to any receiver of the
 * event.
 */
package com.ellelor.douwan.event;

import com.ellelor.douwan.model.VideoInfo;

public class PraisesEvent {
    private VideoInfo videoInfo;
    public PraisesEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
