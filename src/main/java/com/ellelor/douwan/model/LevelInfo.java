/*
 * Carries a level id, a label and two star counts. The fields are public and can also be reached
 * through getters and setters, and the four-argument constructor fills all of them in one step, in
 * the order id, label, stars, needStars.
 */
package com.ellelor.douwan.model;

import java.io.Serializable;

public class LevelInfo implements Serializable {
    public int levelId;
    public String levelLab;
    public int stars;
    public int needStars;

    /**
     * Leaves the ints at zero and levelLab null until the fields are set.
     */
    public LevelInfo() {
    }

    public LevelInfo(int levelId, String levelLab, int stars, int needStars) {
        this.levelId = levelId;
        this.levelLab = levelLab;
        this.stars = stars;
        this.needStars = needStars;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelLab() {
        return levelLab;
    }

    public int getNeedStars() {
        return needStars;
    }

    public int getStars() {
        return stars;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setLevelLab(String levelLab) {
        this.levelLab = levelLab;
    }

    public void setNeedStars(int needStars) {
        this.needStars = needStars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }
}
