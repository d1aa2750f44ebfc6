/*
 * Serializable result for one item in a room. The item details and the correct option are stored
 * once, and each user's answer is an Answer in a list, so the outer fields plus one Answer carry
 * the same data as a PkAnswerInfo. Nothing is computed; all fields go through plain accessors.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;
import java.util.List;

public class PkAnswerResultInfo implements Serializable {
    private String room;
    private String name;
    private String singer;
    private String special;
    /**
     * The list is kept by reference: setAnswers stores the caller's list and getAnswers returns
     * that same list, so changes made through either side show up here. It is null until set.
     */
    private List<Answer> answers;
    private String rightOption;

    public List<Answer> getAnswers() {
        return answers;
    }

    public String getName() {
        return name;
    }

    public String getRightOption() {
        return rightOption;
    }

    public String getRoom() {
        return room;
    }

    public String getSinger() {
        return singer;
    }

    public String getSpecial() {
        return special;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRightOption(String rightOption) {
        this.rightOption = rightOption;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    /**
     * Per-user entry within answers. It has the fields of PkAnswerInfo minus room, name, singer,
     * special and rightOption, which the outer object holds once. Being static, it needs no outer
     * instance and is serializable on its own.
     */
    public static class Answer implements Serializable {
        private String userId;
        private String option;
        private int second;
        private int firstHit;
        private int maxHit;
        private int score;
        /**
         * isRight is an int like the counters above; nothing here restricts its value.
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

        public String getOption() {
            return option;
        }

        public int getScore() {
            return score;
        }

        public int getSecond() {
            return second;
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

        public void setOption(String option) {
            this.option = option;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

}
