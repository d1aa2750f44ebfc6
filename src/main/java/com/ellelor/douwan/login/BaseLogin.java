/*
 * Shared flow for every login kind: loginWith tells the callback the login started and hands the
 * inputs to the subclass's doLogin, which reports back through onLoginSuccess or onLoginError. On
 * success the user is cached and TokenManager is asked to log in with the returned id and token,
 * with a one-shot listener that forwards the outcome to the callback and then unregisters itself.
 * The stopped flag is set by clearCallback and reset by setCallback. A success that arrives after
 * clearCallback therefore starts no session.
 */
package com.ellelor.douwan.login;

import android.content.Context;
import android.content.Intent;

import com.ellelor.douwan.session.TokenManager;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.repository.database.enrty.UserInfo;

public abstract class BaseLogin {

    Context context;
    LoginType loginType;

    private LoginCallback callback;
    private boolean stopped;

    public BaseLogin(Context context, LoginType loginType) {
        this.context = context;
        this.loginType = loginType;
    }

    abstract void doLogin(String phoneNo, String password, String verifyCode);

    /**
     * Passes null for every input through login and loginWith, so it suits subclasses whose
     * doLogin ignores the inputs.
     */
    public void startLogin() {
        login(null, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onLoginError(int code, String msg) {
        if (callback != null) {
            callback.onLoginError(code, msg);
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
        this.stopped = false;
    }

    public void clearCallback() {
        this.callback = null;
        this.stopped = true;
    }

    /**
     * The callback is not told here; it hears of success only once TokenManager reports back
     * through LoginListener.
     */
    public void onLoginSuccess(UserInfo userInfo) {
        if (stopped) { // a cancelled login takes no session
            return;
        }
        UserInfoCache.getInstance().updateUser(userInfo);
        LoginListener sessionListener = new LoginListener(userInfo);
        TokenManager.getInstance().registerListener(sessionListener, true);
        TokenManager.getInstance().login(userInfo.getUserId(), userInfo.getToken());
    }

    public void login(String phoneNo, String password) {
        loginWith(phoneNo, password, null);
    }

    /**
     * A new listener is registered per login attempt and removes itself after either outcome, so
     * later TokenManager events do not reach this callback again.
     */
    private class LoginListener implements TokenManager.SessionListener {
        final UserInfo userInfo;

        private LoginListener(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.onLoginSuccess(userInfo);
            }
            TokenManager.getInstance().registerListener(this, false);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            if (callback != null) {
                callback.onLoginError(errorCode, errorMsg);
            }
            TokenManager.getInstance().registerListener(this, false);
        }
    }

    public void loginWith(String phoneNo, String password, String verifyCode) {
        if (callback != null) {
            callback.onLoginStart();
        }
        doLogin(phoneNo, password, verifyCode);
    }

    public void onAuthorized() {
        if (callback != null) {
            callback.onAuthorized();
        }
    }

    public enum LoginType {
        DDRegister("注册"), DDLogin("手机号登录"), WXLogin("微信登录"), QQLogin("QQ登录");
        private String label;

        LoginType(String label) {
            this.label = label;
        }

        /**
         * Returns the display label given in the enum declaration.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    public interface LoginCallback {
        void onLoginStart();

        void onAuthorized();

        void onLoginError(int errorCode, String errorMsg);

        void onLoginSuccess(UserInfo userInfo);
    }
}
