/*
 * Serializable bean for one user's answer in a room. It bundles the answer fields (option, second,
 * hits, score, isRight) with the item's name, singer, special and the correct option. It has no
 * logic: values are only set and read through accessors, and construction leaves strings null and
 * ints zero.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class PkAnswerInfo implements Serializable {
    private String room;
    private String userId;
    private String name;
    private String singer;
    private String special;
    private String option;
    /**
     * rightOption is kept beside option so a reader can compare the two; the class itself never
     * compares them.
     */
    private String rightOption;
    private int second;
    private int firstHit;
    private int maxHit;
    private int score;
    /**
     * isRight is an int rather than a boolean, so any int can be stored; nothing here limits it to
     * particular values.
     */
    private int isRight;


    public int getFirstHit() {
        return firstHit;
    }

    public int getIsRight() {
        return isRight;
    }

    public int getMaxHit() {
        return maxHit;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

    public String getRightOption() {
        return rightOption;
    }

    public String getRoom() {
        return room;
    }

    public int getScore() {
        return score;
    }

    public int getSecond() {
        return second;
    }

    public String getSinger() {
        return singer;
    }

    public String getSpecial() {
        return special;
    }

    public String getUserId() {
        return userId;
    }

    public void setFirstHit(int firstHit) {
        this.firstHit = firstHit;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setMaxHit(int maxHit) {
        this.maxHit = maxHit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setRightOption(String rightOption) {
        this.rightOption = rightOption;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
