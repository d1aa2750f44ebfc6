/*
 * Rank summary for one user: title texts, several logo strings, a time span kept as raw strings,
 * win rate, level and star counts, a total, and a world rank. It extends BaseObservable for data
 * binding, but the plain setters only assign fields. worldStr, an ObservableField, is the one
 * member that notifies listeners when its value changes.
 */
package com.ellelor.douwan.model;

import android.databinding.BaseObservable;
import android.databinding.ObservableField;

public class UserRankInfo extends BaseObservable {
    private String title;
    private String subTitle;
    private String bannerLogo;
    private String rankLogo;
    private String levelLogo;
    private String levelLab;
    private String raceLogo;
    private String noteLogo;
    private String awardDesc;
    /**
     * btime and etime are held as unparsed strings; this class applies no format or ordering check
     * between them.
     */
    private String btime;
    private String etime;
    /**
     * winRate is a double with no range enforced here.
     */
    private double winRate;
    private int levelId;
    private int stars;
    private int needStars;
    private int totalNum;
    private int worldRank;
    /**
     * It is final and public, so bindings can hold it directly. It starts with a null value and
     * nothing in this class sets it, so its text comes only from callers using set.
     */
    public final ObservableField<String> worldStr = new ObservableField<>();

    public String getAwardDesc() {
        return awardDesc;
    }

    public String getBannerLogo() {
        return bannerLogo;
    }

    public String getBtime() {
        return btime;
    }

    public String getEtime() {
        return etime;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getLevelLab() {
        return levelLab;
    }

    public String getLevelLogo() {
        return levelLogo;
    }

    public int getNeedStars() {
        return needStars;
    }

    public String getNoteLogo() {
        return noteLogo;
    }

    public String getRaceLogo() {
        return raceLogo;
    }

    public String getRankLogo() {
        return rankLogo;
    }

    public int getStars() {
        return stars;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public double getWinRate() {
        return winRate;
    }

    public int getWorldRank() {
        return worldRank;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public void setBannerLogo(String bannerLogo) {
        this.bannerLogo = bannerLogo;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setLevelLab(String levelLab) {
        this.levelLab = levelLab;
    }

    public void setLevelLogo(String levelLogo) {
        this.levelLogo = levelLogo;
    }

    public void setNeedStars(int needStars) {
        this.needStars = needStars;
    }

    public void setNoteLogo(String noteLogo) {
        this.noteLogo = noteLogo;
    }

    public void setRaceLogo(String raceLogo) {
        this.raceLogo = raceLogo;
    }

    public void setRankLogo(String rankLogo) {
        this.rankLogo = rankLogo;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setWinRate(double winRate) {
        this.winRate = winRate;
    }

    public void setWorldRank(int worldRank) {
        this.worldRank = worldRank;
    }

}
