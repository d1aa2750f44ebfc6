/*
 * Runs phone login with a verification code through one PhoneRegister task created in the
 * constructor, sending its results to the view through a LoginViewCallback.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;

import com.ellelor.douwan.login.BaseLogin;
import com.ellelor.douwan.login.BaseLogin.LoginCallback;
import com.ellelor.douwan.login.LoginViewCallback;
import com.ellelor.douwan.login.PhoneRegister;
import com.ellelor.douwan.ui.view.LoginView;

public class CodeLoginPresenter extends BaseLoginPresenter {

    private BaseLogin loginTask;
    private final LoginCallback callback;

    public CodeLoginPresenter(Context context, LoginView view) {
        super(context, view);

        loginTask = new PhoneRegister(context);
        callback = new LoginViewCallback(view);
    }

    @Override
    public void doLogin() {
        // Clearing before setting keeps a single callback attached when doLogin is called again on
        // the same reused task.
        loginTask.clearCallback();
        loginTask.setCallback(callback);
        loginTask.loginWith(loginInfo.getPhoneNo() ,  loginInfo.getPassword(), loginInfo.getVerificationCode());
    }

    /**
     * Only detaches the callback, so the result of a login still running is dropped; the task
     * object stays for the next doLogin.
     */
    public void cancelLogin() {
        loginTask.clearCallback();
    }
}
