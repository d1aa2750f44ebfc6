/*
 * Validates a phone-login form held in a shared LocalLoginInfo and passes a valid form to the
 * subclass's doLogin. Views fill loginInfo through getLoginInfo. submitLogin or validateAndSubmit
 * runs getInputError first, and any non-zero result is shown as a toast instead of logging in.
 * getPhone and getType answer a verification-code widget's queries.
 */
package com.ellelor.douwan.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.LocalLoginInfo;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.LoginView;
import com.ellelor.douwan.util.ToastUtil;
import com.ellelor.douwan.widget.VerificationCodeView;

public abstract class BaseLoginPresenter extends BasePresenter<LoginView> implements VerificationCodeView.CodeProvider {

    protected LocalLoginInfo loginInfo = new LocalLoginInfo();
    protected final Context context;

    public BaseLoginPresenter(Context context, LoginView view) {
        super(view);
        this.context = context;
    }

    public LocalLoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Accepts 6 to 12 characters inclusive, so "abc12" (5 characters) fails, a 13-character value
     * fails, and null always fails.
     */
    public boolean isValidPassword(String value) {
        return value != null && value.length() >= 6 && value.length() <= 12;
    }

    @Override
    public String getPhone() {
        return loginInfo.getPhoneNo();
    }

    @Override
    public String getType() {
        return "";
    }

    public void submitLogin() {
        int res = getInputError();
        if (res != 0) {
            ToastUtil.showCustomToastResId(context, res);
        } else {
            doLogin();
        }
    }

    public void validateAndSubmit() {
        int res = getInputError();
        if (res != 0) {
            ToastUtil.showCustomToastResId(context, res);
        } else {
            submitLogin();
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins, returning a string resource id;
     * 0 means every field passed. Subclasses can add their own checks after calling this one.
     */
    public int getInputError() {
        if (TextUtils.isEmpty(loginInfo.getPhoneNo())) {
            return R.string.error_phone_no;
        }
        if (!isValidPassword(loginInfo.getPassword())) {
            return R.string.input_proper_password;
        }
        if (TextUtils.isEmpty(loginInfo.getVerificationCode())) {
            return R.string.input_verification_code;
        }
        return 0;
    }

    public abstract void doLogin();
}
