/*
 * One page of a user's videos: num and pageSize drive paging, and list holds the Video items of
 * this page. Each Video extends BaseObservable so its bound row can be redrawn, and only
 * packetState can change after parsing.
 */
package com.ellelor.douwan.model;

import android.databinding.BaseObservable;

import java.util.List;

/**
 * One page of a user's uploaded videos. num is the user's total count; a page shorter than
 * pageSize is the last one.
 */
public class UserVideos {

    private int num;
    private int pageSize;
    private List<Video> list;

    public int getNum() {
        return num;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<Video> getList() {
        return list;
    }

    /**
     * One video in the list. It is observed by its list item binding: a packet state change
     * rebinds the whole item, a praise change only the count (field id 33).
     */
    public static class Video extends BaseObservable {

        private String itemId;
        private String cover;
        private int state;
        private int packetState;
        private int praises;

        public String getItemId() {
            return itemId;
        }

        public String getCover() {
            return cover;
        }

        /**
         * 3 means the video was taken into the question bank.
         */
        public int getState() {
            return state;
        }

        /**
         * 1 means a red packet is waiting, 2 that it was received.
         */
        public int getPacketState() {
            return packetState;
        }

        public void setPacketState(int packetState) {
            this.packetState = packetState;
            // notifyChange marks every property as changed, so each bound expression of the row is
            // read again, not only the packet state; a switch from 1 to 2 updates the whole item.
            notifyChange();
        }

        public int getPraises() {
            return praises;
        }
    }
}
