/*
 * Serializable description of one PK player, fixed at construction with the four values stored as
 * given, nulls included. Being Serializable, it can be put whole into an Intent or Bundle.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

/**
 * A player of a PK: the user or the opponent.
 */
public class PkUser implements Serializable {
    private String userId;
    private String nickName;
    private String gender;
    private String avatar;

    public PkUser(String userId, String nickName, String gender, String avatar) {
        this.userId = userId;
        this.nickName = nickName;
        this.gender = gender;
        this.avatar = avatar;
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

    public String getUserId() {
        return userId;
    }
}
