/*
 * Serializable record of one uploaded video: its play address and cover, the owner's id, name and
 * avatar, the upload time and the praise count. Only praises can change after parsing. setPraises
 * just stores the value, and since the class is not observable, views showing it must be refreshed
 * by the caller.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

/**
 * One uploaded video with its owner. ctime is epoch milliseconds as decimal text; state 3 is a
 * video taken into the question bank.
 */
public class VideoInfo implements Serializable {

    private String itemId;
    private String userId;
    private String cover;
    private String itemUrl;
    private String avatar;
    private String nickName;
    private String ctime;
    private int state;
    private int praises;

    public String getItemId() {
        return itemId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCover() {
        return cover;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCtime() {
        return ctime;
    }

    public int getState() {
        return state;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }
}
