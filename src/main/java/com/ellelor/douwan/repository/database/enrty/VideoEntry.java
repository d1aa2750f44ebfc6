/*
 * Room entity for the "video" table linking a video id to a user id, with an unread flag. It is
 * Serializable, so it can be passed in Intent extras.
 */
package com.ellelor.douwan.repository.database.enrty;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

@Entity(tableName = "video")
public class VideoEntry implements Serializable {

    @PrimaryKey
    @ColumnInfo(name = "video_id")
    @NonNull
    private String videoId;

    @ColumnInfo(name = "user_id")
    private String userId;

    @ColumnInfo(name = "unread")
    private boolean unread;

    /**
     * This is the only constructor, so Room has to match its parameter names to the columns to
     * rebuild rows.
     */
    public VideoEntry(@NonNull String videoId, String userId, boolean unread) {
        this.videoId = videoId;
        this.userId = userId;
        this.unread = unread;
    }

    public String getUserId() {
        return userId;
    }

    @NonNull
    public String getVideoId() {
        return videoId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoId(@NonNull String videoId) {
        this.videoId = videoId;
    }
}
