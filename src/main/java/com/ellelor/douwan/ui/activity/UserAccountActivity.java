/*
 * Shows the user's account and runs cash-out and account binding through RechargePresenter.
 * onCreate binds the presenter to the layout and loads the balance, which returns through
 * showAccountInfo and becomes the accountInfo that later callbacks read. Cash-out outcomes arrive
 * in onCashOutSuccess or onCashOutFailed. Binding runs through onConfirmResult, BindingDialog
 * prompts that share the presenter, and BindAccountActivity, whose returned account
 * onActivityResult writes into accountInfo.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ActivityUserAccountBinding;
import com.ellelor.douwan.model.UserAccountInfo;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.presenter.RechargePresenter;
import com.ellelor.douwan.ui.view.RechargeView;
import com.ellelor.douwan.util.ToastUtil;

/**
 * Balance, bonus and cash-out, with the account the cash goes to. A tap on the account row binds
 * an account, or asks first when one is already bound.
 */
public class UserAccountActivity extends TitleBarActivity implements RechargeView {

    private ActivityUserAccountBinding binding;
    private RechargePresenter presenter;
    /**
     * The last account shown. It is null until the first load or bind result, and every reader
     * checks for that.
     */
    private UserAccountInfo accountInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * The dialog gets the same presenter as the screen, so the layout's bindings act through it; a
     * tap outside closes it.
     */
    private void showBindingDialog(int layoutId) {
        Dialog dialog = new BindingDialog<>(this, presenter, layoutId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * false comes from the account row: with no account bound the bind screen opens at once,
     * otherwise the first dialog asks. true comes from that dialog's confirm.
     */
    @Override
    public void onConfirmResult(boolean confirmed) {
        // An account counts as bound only when acc is non-empty. For example, a loaded account
        // whose acc is empty is treated as unbound, so the bind screen opens with nulls.
        boolean bound = accountInfo != null && !TextUtils.isEmpty(accountInfo.getAcc());
        if (confirmed || !bound) {
            // When an account is bound, its current account and name go to the bind screen;
            // otherwise both are null.
            BindAccountActivity.start(this, bound ? accountInfo.getAcc() : null,
                    bound ? accountInfo.getAccName() : null);
        } else {
            showBindingDialog(R.layout.bind_account_first_dialog_layout);
        }
    }

    /**
     * 1008 means below the minimum and -1 a failed request; other codes show the server's message
     * when there is one.
     */
    @Override
    public void onCashOutFailed(int code, String message) {
        if (code == 1008) {
            ToastUtil.showCustomToastResId(this, R.string.cash_out_below_min);
        } else if (code == -1 || TextUtils.isEmpty(message)) {
            ToastUtil.showCustomToastResId(this, R.string.cash_out_failed);
        } else {
            ToastUtil.showToast(this, message);
        }
    }

    /**
     * Shows the remaining money at once and confirms with the second dialog; the full account is
     * then reloaded.
     */
    @Override
    public void onCashOutSuccess(double money) {
        // With no loaded account there is nothing to update in place; the reload below fills it.
        if (accountInfo != null) {
            accountInfo.setMoney(money);
            binding.setUserAccountInfo(accountInfo);
        }
        showBindingDialog(R.layout.bind_account_second_dialog_layout);
        // The reload replaces accountInfo through showAccountInfo with the server's full figures.
        presenter.loadBalance();
    }

    @Override
    public void showAccountInfo(UserAccountInfo info) {
        accountInfo = info;
        binding.setUserAccountInfo(info);
    }

    /**
     * BindAccountActivity returns the bound account as accountId and its holder's name as name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("accountId")) {
            if (accountInfo == null) {
                // A bind can finish before any account was loaded, so an empty object is created
                // to hold the new account.
                accountInfo = new UserAccountInfo();
            }
            accountInfo.setAcc(data.getStringExtra("accountId"));
            accountInfo.setAccName(data.getStringExtra("name"));
            binding.setUserAccountInfo(accountInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is created before the presenter is set on it, and loadBalance runs last
        // because its result writes into the binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_account);
        presenter = new RechargePresenter(this);
        binding.setPresenter(presenter);
        setTitle(getString(R.string.my_account));
        presenter.loadBalance();
    }
}
