/*
 * Serializable bundle of one player's display values (avatar, level image, level text, nickname)
 * and results (kill, stars, score, victory flag). It is built in one constructor call and can be
 * adjusted afterwards through setters. Nothing is derived; every field comes from the caller.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class PkShareInfo implements Serializable {
    private String avatar;
    private String levelImg;
    private String level;
    private String nickName;
    private int kill;
    private int stars;
    private int score;
    /**
     * The accessors isVictory and setVictory expose this as the bean property victory, not
     * isVictory.
     */
    private boolean isVictory;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * built with all eight values in this parameter order.
     */
    public PkShareInfo(String avatar, String levelImg, String level, String nickName, int kill, int stars, int score, boolean isVictory) {
        this.avatar = avatar;
        this.levelImg = levelImg;
        this.level = level;
        this.nickName = nickName;
        this.kill = kill;
        this.stars = stars;
        this.score = score;
        this.isVictory = isVictory;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getKill() {
        return kill;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getScore() {
        return score;
    }

    public int getStars() {
        return stars;
    }

    public boolean isVictory() {
        return isVictory;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setKill(int kill) {
        this.kill = kill;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setVictory(boolean victory) {
        isVictory = victory;
    }
}
