/*
 * Serializable pair of room and user id with plain accessors and no other logic; both are null
 * until set.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class PkLeaveInfo implements Serializable {
    private String room;
    private String userId;

    public String getRoom() {
        return room;
    }

    public String getUserId() {
        return userId;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
