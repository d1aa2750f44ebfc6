/*
 * Resets a password with a phone verification code, in the same way as RegisterActivity. A
 * ResetPasswordPresenter is the view model and the code provider, and the LoginView callbacks
 * drive a progress dialog and result toasts. Success only closes the screen.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.ResetPasswordActivityBinding;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.view.LoginView;
import com.ellelor.douwan.ui.presenter.ResetPasswordPresenter;
import com.ellelor.douwan.util.ToastUtil;

public class ResetPasswordActivity extends TitleBarActivity implements LoginView {

    public static void start(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResetPasswordActivityBinding binding = DataBindingUtil.setContentView(this,
                R.layout.activity_reset_password);
        // The presenter is kept in no field, so onDestroy has no presenter to cancel and only
        // dismisses dialogs.
        ResetPasswordPresenter presenter = new ResetPasswordPresenter(this, this);
        binding.setViewModel(presenter);
        binding.verificationBinding.verificationCodeView.setProvider(presenter);
        this.setTitle(getString(R.string.reset_password));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogManager.dismissAll();
    }

    @Override
    public void onLoginStart() {
        DialogManager.showProgress(this, "");
    }

    @Override
    public void onLoginError(int error, String message) {
        DialogManager.dismissAll();
        // Only 2008 has its own message; any other code shows reset_password_fail, and the message
        // argument is ignored.
        if(error == 2008) {
            ToastUtil.showCustomToastResId(this, R.string.wrong_verify_code);
        } else {
            ToastUtil.showCustomToastResId(this, R.string.reset_password_fail);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        DialogManager.dismissAll();
        ToastUtil.showCustomToastResId(this, R.string.reset_password_success);
        this.finish();
    }
}
