/*
 * Plain mutable bean describing one matched user and room. Every field is private with a getter
 * and setter, there is no constructor beyond the implicit default, and nothing is computed or
 * checked.
 */
package com.ellelor.douwan.model;

public class Match {
    private String avatar;
    private String gender;
    private String nickName;
    private String place;
    /**
     * playTime and stayTime are stored as plain ints with no unit enforced here; they read as zero
     * until set.
     */
    private int playTime;
    private String room;
    private int stayTime;
    private String userId;
    /**
     * worldRank likewise defaults to zero, which cannot be told apart from a rank explicitly set
     * to zero.
     */
    private int worldRank;

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPlace() {
        return place;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getRoom() {
        return room;
    }

    public int getStayTime() {
        return stayTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getWorldRank() {
        return worldRank;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorldRank(int worldRank) {
        this.worldRank = worldRank;
    }
}
