/*
 * Serializable record of a room, an item id and an int ready value, with plain accessors. ready is
 * zero until set, and nothing restricts it.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class PkReadyInfo implements Serializable {
    private String room;
    private String itemId;
    private int ready;

    public String getItemId() {
        return itemId;
    }

    public int getReady() {
        return ready;
    }

    public String getRoom() {
        return room;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
