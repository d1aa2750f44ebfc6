/*
 * Serializable progress report that ties a user, room and item to an int progress value;
 * jsonString turns it into JSON text.
 */
package com.ellelor.douwan.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class PkProgressInfo implements Serializable {
    private String userId;
    private String room;
    private String itemId;
    private int progress;

    public PkProgressInfo(){

    }

    public PkProgressInfo(String userId, String room, String itemId, int progress) {
        this.userId = userId;
        this.room = room;
        this.itemId = itemId;
        this.progress = progress;
    }

    public String getItemId() {
        return itemId;
    }

    public int getProgress() {
        return progress;
    }

    public String getRoom() {
        return room;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Serializes through fastjson, which reads the public getters, so the output carries userId,
     * room, itemId and progress. fastjson leaves null fields out by default, so an unset string is
     * omitted rather than written as null.
     */
    public String jsonString() {
        return JSON.toJSONString(this);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
