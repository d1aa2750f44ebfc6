/*
 * Plain holder for three account strings (accid, account and accountName), filled through the
 * three-argument constructor or through the setters after the empty constructor. Nothing is
 * validated, so any field may be null.
 */
package com.ellelor.douwan.model;

public class BindAccontInfo {

    private String accid;
    private String account;
    private String accountName;

    public BindAccontInfo() {
    }

    public BindAccontInfo(String accid, String account, String accountName) {
        this.accid = accid;
        this.account = account;
        this.accountName = accountName;
    }

    public String getAccid() {
        return accid;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
