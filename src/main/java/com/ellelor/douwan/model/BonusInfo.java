/*
 * Holds one bonus entry (avatar, nick name and bonus amount) with value equality over all three
 * fields. setBonus rounds the amount through MoneyUtil.round, and getBonus rounds it again on
 * read.
 */
package com.ellelor.douwan.model;

import android.text.TextUtils;

import com.ellelor.douwan.util.MoneyUtil;

public class BonusInfo {
    private String avatar;
    private String nickName;
    private double bonus;

    public BonusInfo() {
    }

    /**
     * Stores bonus as given, without rounding; getBonus still rounds it on read, but equals
     * compares this raw value.
     */
    public BonusInfo(String avatar, String nickName, double bonus) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.bonus = bonus;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two nulls as equal, so entries with a missing avatar or nick
        // name can still match; bonus must match exactly with ==.
        if (o instanceof BonusInfo) {
            BonusInfo target = (BonusInfo) o;
            return TextUtils.equals(avatar, target.avatar)
                    && TextUtils.equals(nickName, target.nickName)
                    && bonus == target.bonus;
        }
        return false;
    }

    /**
     * Built from avatar and nickName, which equals compares too, so equal entries hash alike.
     */
    @Override
    public int hashCode() {
        return (avatar != null ? avatar.hashCode() : 0) * 31 + (nickName != null ? nickName.hashCode() : 0);
    }

    public String getAvatar() {
        return avatar;
    }

    public double getBonus() {
        return MoneyUtil.round(bonus);
    }

    public String getNickName() {
        return nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBonus(double bonus) {
        this.bonus = MoneyUtil.round(bonus);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
