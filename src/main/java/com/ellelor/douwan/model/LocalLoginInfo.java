/*
 * Mutable holder that the login, register and reset forms write into. Each setter only stores its
 * value, with no checks, so a field stays null until its binding writes it and may hold any text
 * typed.
 */
package com.ellelor.douwan.model;

/**
 * What the login, register and reset forms hold: phone number, password and verification code.
 * The form bindings write each field as it is typed.
 */
public class LocalLoginInfo {
    private String phoneNo;
    private String password;
    private String verificationCode;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
