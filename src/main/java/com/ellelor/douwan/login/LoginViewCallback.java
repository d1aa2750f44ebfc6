/*
 * Adapter that forwards login start, error and success events to a LoginView, doing nothing when
 * the view is null.
 */
package com.ellelor.douwan.login;

import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.ui.view.LoginView;

public class LoginViewCallback implements BaseLogin.LoginCallback {
    private final LoginView view;

    public LoginViewCallback(LoginView view) {
        this.view = view;
    }

    @Override
    public void onLoginStart() {
        if (view != null) {
            view.onLoginStart();
        }
    }

    /**
     * Authorization by a third-party app has no effect on the view; it waits for success or error.
     */
    @Override
    public void onAuthorized() {

    }

    @Override
    public void onLoginError(int errorCode, String errorMsg) {
        if (view != null) {
            view.onLoginError(errorCode, errorMsg);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        if (view != null) {
            view.onLoginSuccess(userInfo);
        }
    }
}
