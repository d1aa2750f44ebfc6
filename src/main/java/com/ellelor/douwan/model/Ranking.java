/*
 * Holds one ranking row (avatar, position, money text, nick name, user id and win count),
 * identified by user id alone.
 */
package com.ellelor.douwan.model;

public class Ranking {
    private String avatar;
    private int index;
    private String money;
    private String nickName;
    private String userId;
    private int winNum;

    /**
     * Equal only to another object of exactly this class with the same userId (two null ids also
     * match). Every other field is ignored, so rows for one user with a different index or money
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Ranking ranking = (Ranking) o;

        if (userId != null) {
            return userId.equals(ranking.userId);
        } else {
            return ranking.userId == null;
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIndex() {
        return index;
    }

    public String getMoney() {
        return money;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public int getWinNum() {
        return winNum;
    }

    /**
     * Hashes the same single field that equals checks, so equal rows always hash alike; a null id
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }
}
