/*
 * Screen for logging in with a phone number and password, with its form bound to a
 * PasswordLoginPresenter that reports back through the LoginView methods. A progress dialog covers
 * each attempt. Dismissing that dialog cancels the login through a listener registered with
 * DialogManager, and a successful login opens the main screen and closes this one.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.LoginBinding;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.dialog.DialogManager;
import com.ellelor.douwan.ui.view.LoginView;
import com.ellelor.douwan.ui.presenter.PasswordLoginPresenter;
import com.ellelor.douwan.util.ToastUtil;

public class LoginActivity extends TitleBarActivity implements LoginView {

    private PasswordLoginPresenter presenter;
    private DialogManager.DismissListener dialogCallback;
    private LoginBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onLoginStart() {
        DialogManager.showProgress(this, "");
    }

    /**
     * Maps the presenter's error codes to messages: 2002 to a phone or password error, 2004 to an
     * unknown user, and any other code to a generic failure; errMsg is not shown.
     */
    @Override
    public void onLoginError(int errCode, String errMsg) {
        DialogManager.dismissAll();
        if (errCode == 2002) {
            ToastUtil.showCustomToastResId(LoginActivity.this, R.string.phone_or_password_error);
        } else if (errCode == 2004) {
            ToastUtil.showCustomToastResId(LoginActivity.this, R.string.user_not_exist);
        } else {
            ToastUtil.showCustomToastResId(LoginActivity.this, R.string.login_fail);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        DialogManager.dismissAll();
        ToastUtil.showCustomToastResId(LoginActivity.this, R.string.login_success);
        MainActivity.start(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        presenter = new PasswordLoginPresenter(this, this);
        binding.setPresenter(presenter);

        setTitle(getString(R.string.phone_number_login));
        // Kept in a field so that onDestroy can unregister the same listener.
        dialogCallback = () -> presenter.cancelLogin();
        DialogManager.registerListener(dialogCallback, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A login still running when the screen closes is cancelled, and the listener and any open
        // dialog are removed.
        presenter.cancelLogin();
        DialogManager.registerListener(dialogCallback, false);
        DialogManager.dismissAll();
    }
}
