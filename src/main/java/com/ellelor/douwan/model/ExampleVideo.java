/*
 * Immutable pair of addresses for one example on the record screen, set once in the constructor
 * and only read afterwards.
 */
package com.ellelor.douwan.model;

/**
 * One example video of the record screen: its cover image and its clip.
 */
public class ExampleVideo {
    private final String coverUrl;
    private final String videoUrl;

    public ExampleVideo(String coverUrl, String videoUrl) {
        this.coverUrl = coverUrl;
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
