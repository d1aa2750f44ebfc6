/*
 * A plain serializable holder for five strings describing an answer song's poster and its video,
 * with a getter and setter for each value and no checks, so any value may be null.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class AnswerSongInfo implements Serializable {

    private String nickName;
    private String avatar;
    private String coverUrl;
    private String videoUrl;
    private String videoId;

    /**
     * Takes the five values in the order nickName, avatar, coverUrl, videoUrl, videoId; all are
     * String, so arguments passed in the wrong order still compile.
     */
    public AnswerSongInfo(String nickName, String avatar,
            String coverUrl, String videoUrl, String videoId) {
        this.nickName = nickName;
        this.avatar = avatar;
        this.coverUrl = coverUrl;
        this.videoUrl = videoUrl;
        this.videoId = videoId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
