/*
 * Screen for binding a withdrawal account. start() opens it for a result, optionally with an
 * account and name to prefill. The BindAccountPresenter serves as the layout's handler and reports
 * back through onBindSuccess or onBindFailed. On success the Activity returns the bound details to
 * the caller and closes. A failure shows a toast, or a dialog when the error code matches
 * REQUEST_CODE_BIND.
 */
package com.ellelor.douwan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ActivityBindAccountBinding;
import com.ellelor.douwan.ui.dialog.BindingDialog;
import com.ellelor.douwan.ui.presenter.BindAccountPresenter;
import com.ellelor.douwan.ui.view.AccountView;
import com.ellelor.douwan.util.TextUtil;
import com.ellelor.douwan.util.ToastUtil;

public class BindAccountActivity extends TitleBarActivity implements AccountView {

    /**
     * Not final. onBindFailed also compares error codes against it, where a match opens the fail
     * dialog instead of a toast.
     */
    public static int REQUEST_CODE_BIND = 1014;

    /**
     * Intent extra keys shared by start() and onCreate; both must use the same strings.
     */
    private static String EXTRA_ACCOUNT = "ACCOUNT";
    private static String EXTRA_ACCOUNT_NAME = "ACCOUNT_NAME";

    private ActivityBindAccountBinding binding;

    private BindAccountPresenter viewModel;

    /**
     * Set only when the caller supplied a non-empty account, which marks the bind as changing an
     * existing account; it is sent back as "isChange".
     */
    private boolean accountChanged;

    public static void start(Activity activity, String account, String name) {
        Intent intent = new Intent(activity, BindAccountActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_ACCOUNT_NAME, name);
        // Request code 0 is used here, so the caller's onActivityResult must expect 0, not
        // REQUEST_CODE_BIND.
        activity.startActivityForResult(intent, 0);
    }

    private void showBindFailDialog() {
        // The dialog's layout is bound to the same presenter, so its buttons act on the account
        // and code already entered.
        Dialog dialog = new BindingDialog<>(this, viewModel, R.layout.bind_account_fail_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The result carries the presenter's account as accountId, its code as name, and isChange, with
     * RESULT_OK.
     */
    @Override
    public void onBindSuccess() {
        ToastUtil.showCustomToastResId(this, R.string.account_bind_success);
        Intent intent = new Intent();
        intent.putExtra("accountId", viewModel.getAccount());
        intent.putExtra("name", viewModel.getCode());
        intent.putExtra("isChange", accountChanged);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBindFailed(int errorCode, String message) {
        // The first two codes refer to missing input and get their own messages; any code not
        // matched falls through to the generic failure toast.
        if (errorCode == BindAccountPresenter.ERROR_NO_ACCOUNT) {
            ToastUtil.showCustomToastResId(this, R.string.account_bind_acc_failed);
        } else if (errorCode == BindAccountPresenter.ERROR_NO_CODE) {
            ToastUtil.showCustomToastResId(this, R.string.account_bind_acc_name_failed);
        } else if (errorCode == REQUEST_CODE_BIND) {
            showBindFailDialog();
        } else {
            ToastUtil.showCustomToastResId(this, R.string.account_bind_failed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_bind_account);
        viewModel = new BindAccountPresenter(this);

        String accountId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // Empty or missing extras leave the presenter's defaults alone, so a fresh bind starts
        // blank.
        if (!TextUtils.isEmpty(accountId)) {
            viewModel.setAccount(accountId);
            accountChanged = true;
        }

        String name = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
        if (!TextUtils.isEmpty(name)) {
            viewModel.setCode(name);
        }

        binding.setHandler(viewModel);
        setTitle(getString(R.string.bind_withdraw_cash_account));

        // Applies different filter settings to the account and password fields.
        TextUtil.setInputFilters(binding.accountEdit, true, true, true, -1);
        TextUtil.setInputFilters(binding.passwordEdit, true, true, false, -1);
    }

}
