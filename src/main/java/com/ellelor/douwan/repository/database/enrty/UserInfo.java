/*
 * Room entity for the "user" table holding one user's profile, balance and counters, keyed by
 * userId. Balance is rounded through MoneyUtil.round both when set and when read. The copy
 * constructor and equals cover the same nine persisted fields and leave out the token, which Room
 * ignores, so the token lives only in memory.
 */
package com.ellelor.douwan.repository.database.enrty;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellelor.douwan.util.MoneyUtil;

import java.io.Serializable;

@Entity(tableName = "user")
public class UserInfo implements Serializable {

    /**
     * Primary key column; Room requires it to be non-null, so a row cannot be stored before
     * setUserId is given a value.
     */
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    @NonNull
    private String userId;

    @ColumnInfo(name = "nick_name")
    private String nickName;

    @ColumnInfo(name = "user_code")
    private String userCode;

    @ColumnInfo(name = "avatar")
    private String avatar;

    @ColumnInfo(name = "balance")
    private double balance;

    @ColumnInfo(name = "gender")
    private String gender;

    @ColumnInfo(name = "sing_num")
    private int singNum;

    @ColumnInfo(name = "res_card_num")
    private int resCardNum;

    @ColumnInfo(name = "inviter")
    private String inviter;

    /**
     * Held in memory only and never written to the table; the copy constructor does not carry it
     * and equals does not compare it.
     */
    @Ignore
    private String token;

    public UserInfo() {
    }

    /**
     * Copies every persisted field but not the token. A null argument yields an object with null
     * strings and zero numbers, the same as the no-argument constructor.
     */
    public UserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            this.userId = userInfo.userId;
            this.nickName = userInfo.nickName;
            this.userCode = userInfo.userCode;
            this.avatar = userInfo.avatar;
            this.balance = userInfo.balance;
            this.gender = userInfo.gender;
            this.singNum = userInfo.singNum;
            this.resCardNum = userInfo.resCardNum;
            this.inviter = userInfo.inviter;
        }
    }

    /**
     * Two users are equal only when all nine persisted fields match. TextUtils.equals treats two
     * nulls as equal, and balance is compared on the stored double with ==.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) obj;
            result = TextUtils.equals(userInfo.userId, userId)
                && TextUtils.equals(userInfo.nickName, nickName)
                && TextUtils.equals(userInfo.userCode, userCode)
                && TextUtils.equals(userInfo.avatar, avatar)
                && TextUtils.equals(userInfo.gender, gender)
                && userInfo.balance == balance
                && userInfo.singNum == singNum
                && userInfo.resCardNum == resCardNum
                && TextUtils.equals(userInfo.inviter, inviter);
        }
        return result;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Rounds again on read, so a value that reached the field without passing through setBalance,
     * such as one Room loaded or the copy constructor copied, still comes out rounded.
     */
    public double getBalance() {
        return MoneyUtil.round(balance);
    }

    public String getGender() {
        return gender;
    }

    public String getInviter() {
        return inviter;
    }

    public String getNickName() {
        return nickName;
    }

    public int getResCardNum() {
        return resCardNum;
    }

    public int getSingNum() {
        return singNum;
    }

    public String getToken() {
        return token;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Rounds before storing, so equals compares balances that have already been rounded.
     */
    public void setBalance(double balance) {
        this.balance = MoneyUtil.round(balance);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setResCardNum(int resCardNum) {
        this.resCardNum = resCardNum;
    }

    public void setSingNum(int singNum) {
        this.singNum = singNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
