/*
 * Holds an account's name, edit count and two amounts, money and bonus. Both amounts pass through
 * MoneyUtil.round when set and again when read, so callers only see the rounded form. bonusFormat
 * is stored on its own and is not recomputed when bonus changes, so a caller that updates one must
 * also update the other.
 */
package com.ellelor.douwan.model;

import com.ellelor.douwan.util.MoneyUtil;

public class UserAccountInfo {

    private String acc;
    private String accName;
    private int editCount;
    private double money;
    private double bonus;
    private String bonusFormat;
    
    public String getAcc() {
        return acc;
    }
    public String getAccName() {
        return accName;
    }
    public double getBonus() {
        return MoneyUtil.round(bonus);
    }
    public String getBonusFormat() {
    	return bonusFormat;
    }
    public int getEditCount() {
		return editCount;
	}
    public double getMoney() {
        return MoneyUtil.round(money);
    }
    public void setAcc(String acc) {
        this.acc = acc;
    }
    public void setAccName(String accName) {
        this.accName = accName;
    }
    public void setBonus(double bonus) {
        this.bonus = MoneyUtil.round(bonus);
    }
    public void setBonusFormat(String bonusFormat) {
    	this.bonusFormat = bonusFormat;
    }
    public void setEditCount(int editCount) {
		this.editCount = editCount;
	}
    public void setMoney(double money) {
        this.money = MoneyUtil.round(money);
    }
}
