/*
 * Handles cash-out of the user's balance and its confirmation dialog. cashOut validates the amount
 * and sends it with the session token, then reports either success with the returned money value
 * or a failure code. loadBalance fetches account info for display. canSubmit blocks a second
 * request until the first one finishes.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;
import android.text.TextUtils;

import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.codes.ApiException;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.RechargeView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.DoubleClickGuard;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.RxUtil;

public class RechargePresenter extends BasePresenter<RechargeView> {

    private String amount;
    /**
     * Cleared when a request is sent, and set again in both the success and the error callback.
     */
    private boolean canSubmit = true;
    /**
     * Smallest accepted amount: "19.99" is rejected and "20" passes.
     */
    private int minAmount = 20;

    public RechargePresenter(RechargeView view) {
        super(view);
    }

    public String getAmount() {
        return amount;
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void notifyCancel() {
        view.onConfirmResult(false);
    }

    public void confirmRecharge(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        view.onConfirmResult(true);
    }

    public void cashOut() {
        // A rapid repeat tap or a pending request makes the call a no-op with no feedback to the
        // view.
        if (DoubleClickGuard.isFastClick() || !canSubmit) {
            return;
        }

        // Rejects empty input and input without any digit before parsing; any failure here reports
        // code 1008 with a null message.
        if (TextUtils.isEmpty(amount) || !amount.matches(".*\\d.*") || Double.parseDouble(amount) < minAmount) {
            view.onCashOutFailed(1008, null);
            return;
        }

        canSubmit = false;
        DataRepository.getService(UserApi.class).cashOut(AppSession.getToken(), amount)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(info -> {
                    view.onCashOutSuccess(info.getMoney());
                    canSubmit = true;
                }, e -> {
                    if (e instanceof ApiException) {
                        view.onCashOutFailed(((ApiException) e).getCode(), e.getMessage());
                    } else {
                        // Errors that are not ApiException are reported as -1 with no message.
                        view.onCashOutFailed(-1, null);
                    }
                    canSubmit = true;
                });
    }

    public void loadBalance() {
        DataRepository.getService(UserApi.class).getAccountBonus(AppSession.getToken())
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(info -> view.showAccountInfo(info),
                        e -> Logger.logUi(e.getMessage()));
    }
}
