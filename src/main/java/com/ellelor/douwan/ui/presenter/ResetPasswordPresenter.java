/*
 * Resets a password by phone number and verification code, reusing the base login form's
 * validation and submit path. loginInfo holds the new password and resetInfo holds the
 * confirmation typed in a second field. doLogin sends the MD5 hash of the new password and maps
 * the response state onto the view's login callbacks.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.LocalLoginInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.ui.view.LoginView;
import com.ellelor.douwan.util.Md5Util;
import com.ellelor.douwan.util.RxUtil;

public class ResetPasswordPresenter extends BaseLoginPresenter {

    private LocalLoginInfo resetInfo = new LocalLoginInfo();

    public ResetPasswordPresenter(Context context, LoginView view) {
        super(context, view);
    }

    @Override
    public String getType() {
        return "reset";
    }

    /**
     * The base checks run first, and the two passwords are compared only when those pass, so a
     * mismatch is reported last.
     */
    @Override
    public int getInputError() {
        int res = super.getInputError();
        if (res == 0) {
            if (!TextUtils.equals(loginInfo.getPassword(), resetInfo.getPassword())) {
                res = R.string.input_different_password;
            }
        }
        return res;
    }

    @Override
    public void doLogin() {
        view.onLoginStart();

        String md5 = Md5Util.md5(loginInfo.getPassword());
        // The raw response state is read here, with 200 meaning success. Any other state is passed
        // on as the error code, and a failed request reports -1.
        DataRepository.getService(UserApi.class).resetPassword(loginInfo.getPhoneNo(), md5, loginInfo.getVerificationCode())
                .compose(RxUtil.ioToMain())
                .subscribe(r -> {
                    if (r.state() == 200) {
                        view.onLoginSuccess(null);
                    } else {
                        view.onLoginError(r.state(), "");
                    }
                }, e -> view.onLoginError(-1, ""));
    }

    public LocalLoginInfo getResetInfo() {
        return resetInfo;
    }
}
