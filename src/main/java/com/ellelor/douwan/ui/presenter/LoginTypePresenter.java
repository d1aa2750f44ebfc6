/*
 * Starts a WeChat or QQ third-party login and sends its results to the view through one shared
 * LoginViewCallback. Only one login is active at a time: startLogin stops the previous login
 * first. Activity results are forwarded to whichever login is current.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;
import android.content.Intent;

import com.ellelor.douwan.login.BaseLogin.LoginCallback;
import com.ellelor.douwan.login.LoginViewCallback;
import com.ellelor.douwan.login.QqLogin;
import com.ellelor.douwan.login.ThirdPartyLogin;
import com.ellelor.douwan.login.WechatLogin;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.activity.LoginActivity;
import com.ellelor.douwan.ui.view.LoginView;

public class LoginTypePresenter extends BasePresenter<LoginView> {

    private final Context context;
    private ThirdPartyLogin currentLogin;
    private LoginCallback callback;

    public LoginTypePresenter(Context context, LoginView view) {
        super(view);
        this.context = context;
        this.callback = new LoginViewCallback(view);
    }

    private void startLogin(ThirdPartyLogin login) {
        // Detaching the old login's callback first keeps a late result from that login from
        // reaching the view.
        stopLogin();
        currentLogin = login;
        currentLogin.setCallback(callback);
        currentLogin.startLogin();
    }

    public void stopLogin() {
        if (currentLogin != null) {
            currentLogin.clearCallback();
            currentLogin = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after stopLogin, or before any login has started, are ignored.
        if (currentLogin != null) {
            currentLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void openLoginActivity() {
        LoginActivity.start(context);
    }

    public void startWechatLogin() {
        startLogin(new WechatLogin(context));
    }

    public void startQqLogin() {
        startLogin(new QqLogin(context));
    }
}
