/*
 * Holds one answer result as a serializable bean: plain fields read and written through getters
 * and setters, plus two observable text fields for data binding. The bonus passes through
 * MoneyUtil.round both when stored by the setter and when read by the getter, so callers always
 * receive the rounded value. No method derives one field from another, and nothing in this class
 * fills the two observable fields.
 */
package com.ellelor.douwan.model;

import android.databinding.ObservableField;

import com.ellelor.douwan.util.MoneyUtil;

import java.io.Serializable;

public class AnswerResultInfo implements Serializable {

    private double bonus;
    private String name;
    private String numb;
    private String optionId;
    private double pkPer;
    private int pkPersons;
    private int restUseResCards;
    private String shareContent;
    private String shareTitle;
    private String singer;
    private String special;
    private int state;

    /**
     * Bound views are notified each time set() is called on these; they hold null until other code
     * sets them.
     */
    public final ObservableField<String> pkTip = new ObservableField<>();
    public final ObservableField<CharSequence> numbTip = new ObservableField<>();
    
    /**
     * Rounds again on read, so a value that reached the field without going through setBonus is
     * still returned rounded.
     */
    public double getBonus() {
        return MoneyUtil.round(bonus);
    }

    public String getName() {
        return name;
    }

    public String getNumb() {
        return numb;
    }

    public String getOptionId() {
        return optionId;
    }

    public double getPkPer() {
        return pkPer;
    }

    public int getPkPersons() {
        return pkPersons;
    }

    public int getRestUseResCards() {
        return restUseResCards;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSinger() {
        return singer;
    }

    public String getSpecial() {
        return special;
    }

    public int getState() {
        return state;
    }

    /**
     * Values set here are stored already rounded by MoneyUtil.round.
     */
    public void setBonus(double bonus) {
        this.bonus = MoneyUtil.round(bonus);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumb(String numb) {
        this.numb = numb;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setPkPer(double pkPer) {
        this.pkPer = pkPer;
    }

    public void setPkPersons(int pkPersons) {
        this.pkPersons = pkPersons;
    }

    public void setRestUseResCards(int restUseResCards) {
        this.restUseResCards = restUseResCards;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setState(int state) {
        this.state = state;
    }
}
