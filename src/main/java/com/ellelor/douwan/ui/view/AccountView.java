/*
 * The account binding result: success, or an error code with a message.
 */
package com.ellelor.douwan.ui.view;

/**
 * Screen side of binding a cash-out account.
 */
public interface AccountView {
    void onBindSuccess();

    void onBindFailed(int errorCode, String message);
}
