/*
 * Logs in with a phone number and password. The view edits loginInfo through getLoginInfo. login
 * checks that both fields are non-empty, then replaces any running PhoneLogin with a new one wired
 * to the shared LoginViewCallback. Unlike BaseLoginPresenter, it applies no length rule to the
 * password and needs no verification code.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.douwan.R;
import com.ellelor.douwan.login.BaseLogin;
import com.ellelor.douwan.login.BaseLogin.LoginCallback;
import com.ellelor.douwan.login.LoginViewCallback;
import com.ellelor.douwan.login.PhoneLogin;
import com.ellelor.douwan.model.LocalLoginInfo;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.activity.RegisterActivity;
import com.ellelor.douwan.ui.activity.ResetPasswordActivity;
import com.ellelor.douwan.ui.view.LoginView;
import com.ellelor.douwan.util.ToastUtil;

public class PasswordLoginPresenter extends BasePresenter<LoginView> {

    private LocalLoginInfo loginInfo = new LocalLoginInfo();
    private final Context context;
    private final LoginCallback callback;

    private BaseLogin loginTask;

    public PasswordLoginPresenter(Context context, LoginView view) {
        super(view);
        this.context = context;
        this.callback = new LoginViewCallback(view);
    }

    /**
     * Phone is checked before password, and only the first missing field is shown as a toast.
     */
    private boolean checkLoginFields() {
        if (TextUtils.isEmpty(loginInfo.getPhoneNo())) {
            ToastUtil.showCustomToastResId(context, R.string.phone_should_not_be_empty);
            return false;
        }
        if (TextUtils.isEmpty(loginInfo.getPassword())) {
            ToastUtil.showCustomToastResId(context, R.string.password_should_not_be_empty);
            return false;
        }
        return true;
    }

    /**
     * Detaching the callback drops the result of a login still in flight; setting loginTask to
     * null lets the next login start fresh.
     */
    public void cancelLogin() {
        if (loginTask != null) {
            loginTask.clearCallback();
            loginTask = null;
        }
    }

    public LocalLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void login() {
        if (checkLoginFields()) {
            // Cancelling first keeps an older task's late result from reaching the view alongside
            // the new one.
            cancelLogin();
            loginTask = new PhoneLogin(context);
            loginTask.setCallback(callback);
            loginTask.login(loginInfo.getPhoneNo(), loginInfo.getPassword());
        }
    }

    public void openRegister() {
        RegisterActivity.start(context);
    }

    public void openResetPassword() {
        ResetPasswordActivity.start(context);
    }
}
