/*
 * Shows the login state: started, failed with a code and message, or finished with the user's
 * info.
 */
package com.ellelor.douwan.ui.view;

import com.ellelor.douwan.repository.database.enrty.UserInfo;

/**
 * Screen side of a login, registration or password reset; LoginViewCallback forwards
 * BaseLogin.LoginCallback to it.
 */
public interface LoginView {
    void onLoginStart();

    void onLoginError(int errorCode, String errorMsg);

    void onLoginSuccess(UserInfo userInfo);
}
