/*
 * Shows the account balance and the cash-out results.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.model.UserAccountInfo;

/**
 * Screen side of the account balance and cash-out.
 */
public interface RechargeView {
    /**
     * False for a tap on the account row, true once the bind dialog is confirmed.
     */
    void onConfirmResult(boolean confirmed);

    void onCashOutFailed(int code, String message);

    /**
     * money is the amount that was cashed out.
     */
    void onCashOutSuccess(double money);

    void showAccountInfo(UserAccountInfo info);
}
