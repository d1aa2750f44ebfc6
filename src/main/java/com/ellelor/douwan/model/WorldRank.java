/*
 * Row of a world ranking holding position, user identity, level label, stars, score and win rate.
 * Every accessor just reads or writes its field except getPercent, which derives a percent from
 * winRate.
 */
package com.ellelor.douwan.model;

public class WorldRank {
    private int index;
    private String userId;
    private String nickName;
    private String avatar;
    private String leveLab;
    private int stars;
    private int socre;
    private double winRate;
    /**
     * percent has no setter; it holds whatever the last getPercent call computed, and zero before
     * any call.
     */
    private int percent;
    private int neededStars;

    public String getAvatar() {
        return avatar;
    }

    public int getIndex() {
        return index;
    }

    public String getLeveLab() {
        return leveLab;
    }

    public int getNeededStars() {
        return neededStars;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Recomputes percent from winRate on every call by multiplying by 100 and casting, which
     * truncates toward zero. For example, 0.756 gives 75.6 and then 75, and 0.29 gives
     * 28.999999999999996 and then 28 because of floating-point rounding.
     */
    public int getPercent() {
        percent = (int) (winRate * 100);
        return percent;
    }

    public int getSocre() {
        return socre;
    }

    public int getStars() {
        return stars;
    }

    public String getUserId() {
        return userId;
    }

    public double getWinRate() {
        return winRate;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLeveLab(String leveLab) {
        this.leveLab = leveLab;
    }

    public void setNeededStars(int neededStars) {
        this.neededStars = neededStars;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSocre(int socre) {
        this.socre = socre;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWinRate(double winRate) {
        this.winRate = winRate;
    }
}
