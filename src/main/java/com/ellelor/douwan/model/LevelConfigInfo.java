/*
 * Holds one level's settings as a plain mutable bean. Every field is private and is set and read
 * only through its paired getter and setter. There is no validation, derived value or check
 * between fields, so callers fill it field by field before reading it back.
 */
package com.ellelor.douwan.model;

public class LevelConfigInfo {

    private int id;
    private String levelLab;
    private int stars;
    private int oneStars;
    private int twoStars;
    private int oneSelfStars;
    private int twoSelfStars;
    /**
     * The accessor pair isDotItem and setDotItem names this as the bean property dotItem, so
     * introspection-based tools see that name rather than the field's.
     */
    private boolean isDotItem;
    /**
     * Defaults to false, so a level reads as unlocked until setLock is called; the ints likewise
     * start at zero and the strings at null.
     */
    private boolean lock;
    private String logo;

    public int getId() {
        return id;
    }

    public String getLevelLab() {
        return levelLab;
    }

    public String getLogo() {
        return logo;
    }

    public int getOneSelfStars() {
        return oneSelfStars;
    }

    public int getOneStars() {
        return oneStars;
    }

    public int getStars() {
        return stars;
    }

    public int getTwoSelfStars() {
        return twoSelfStars;
    }

    public int getTwoStars() {
        return twoStars;
    }

    public boolean isDotItem() {
        return isDotItem;
    }

    public boolean isLock() {
        return lock;
    }

    public void setDotItem(boolean dotItem) {
        isDotItem = dotItem;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevelLab(String levelLab) {
        this.levelLab = levelLab;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOneSelfStars(int oneSelfStars) {
        this.oneSelfStars = oneSelfStars;
    }

    public void setOneStars(int oneStars) {
        this.oneStars = oneStars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setTwoSelfStars(int twoSelfStars) {
        this.twoSelfStars = twoSelfStars;
    }

    public void setTwoStars(int twoStars) {
        this.twoStars = twoStars;
    }
}
