/*
 * Serializable outcome of a match between two sides. self and target each hold a ResultInfo, and
 * winState is a bare int whose values are not defined here. The nested ResultInfo carries
 * identity, score, hit counters and level standing, all set and read through accessors with no
 * checks.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class PkResultInfo implements Serializable {

    /**
     * self and target are kept by reference and are null until set, so readers must check them
     * before dereferencing.
     */
    private ResultInfo self;
    private ResultInfo target;
    /**
     * winState has no constants or range check in this class; zero is both the default and a value
     * that can be stored.
     */
    private int winState;

    public ResultInfo getSelf() {
        return self;
    }

    public ResultInfo getTarget() {
        return target;
    }

    public int getWinState() {
        return winState;
    }

    public void setSelf(ResultInfo self) {
        this.self = self;
    }

    public void setTarget(ResultInfo target) {
        this.target = target;
    }

    public void setWinState(int winState) {
        this.winState = winState;
    }

    /**
     * Static nested, so it can be built and serialized without an outer PkResultInfo; one instance
     * serves either side.
     */
    public static class ResultInfo implements Serializable {
        private String userId;
        private String nickName;
        private String avatar;
        private String place;
        /**
         * age, score and the other ints start at zero, so a zero here cannot be told apart from a
         * value explicitly set to zero.
         */
        private int age;
        private int score;
        private int firstHit;
        private int maxHit;
        /**
         * The field and its accessors are spelled wordRank, so bean-based readers see the property
         * wordRank, not worldRank as in Match.
         */
        private int wordRank;
        private int levelId;
        private String levelLab;
        private int stars;
        private int needed;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFirstHit() {
            return firstHit;
        }

        public int getLevelId() {
            return levelId;
        }

        public String getLevelLab() {
            return levelLab;
        }

        public int getMaxHit() {
            return maxHit;
        }

        public int getNeeded() {
            return needed;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPlace() {
            return place;
        }

        public int getScore() {
            return score;
        }

        public int getStars() {
            return stars;
        }

        public String getUserId() {
            return userId;
        }

        public int getWordRank() {
            return wordRank;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setFirstHit(int firstHit) {
            this.firstHit = firstHit;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public void setLevelLab(String levelLab) {
            this.levelLab = levelLab;
        }

        public void setMaxHit(int maxHit) {
            this.maxHit = maxHit;
        }

        public void setNeeded(int needed) {
            this.needed = needed;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWordRank(int wordRank) {
            this.wordRank = wordRank;
        }
    }
}
