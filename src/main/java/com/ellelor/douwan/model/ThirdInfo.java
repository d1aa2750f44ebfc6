/*
 * Carries a user's profile from a third-party login: union and open identifiers, nickname, avatar
 * and gender, all as strings. The fields are public and also have plain getters and setters, so
 * callers may read or change them either way. Nothing is validated, and any field may be null.
 */
package com.ellelor.douwan.model;

public class ThirdInfo {
    public String unionId;
    public String openId;
    public String nickName;
    public String avatar;
    public String gender;

    // Without a separate unionId, the openId is used for both.
    public ThirdInfo(String openId, String nickName, String avatar, String gender) {
        this(openId, openId, nickName, avatar, gender);
    }

    /**
     * Stores each argument as given with no null or empty checks, so a null unionId stays null
     * here rather than falling back to openId.
     */
    public ThirdInfo(String unionId, String openId, String nickName, String avatar, String gender) {
        this.unionId = unionId;
        this.openId = openId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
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

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
