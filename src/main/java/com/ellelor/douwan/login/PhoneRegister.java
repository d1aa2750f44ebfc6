/*
 * Registration by phone number: sends the number, MD5-hashed password and verification code to the
 * register endpoint and, on success, continues exactly like a login through onLoginSuccess.
 */
package com.ellelor.douwan.login;

import android.content.Context;

import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.codes.ApiException;
import com.ellelor.douwan.util.Md5Util;
import com.ellelor.douwan.util.RxUtil;

public class PhoneRegister extends BaseLogin {

    public PhoneRegister(Context context) {
        super(context, LoginType.DDRegister);
    }

    @Override
    void doLogin(String phoneNo, String password, String verifyCode) {
        // The password is hashed on the device; the raw value is not sent.
        String pwd = Md5Util.md5(password);
        DataRepository.getService(UserApi.class)
                .register(phoneNo, pwd, verifyCode, "")
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(userInfo -> onLoginSuccess(userInfo), throwable -> {
                    // Same error mapping as phone login: ApiException code and message, otherwise
                    // code 100 with the exception's message.
                    if (throwable instanceof ApiException) {
                        onLoginError(((ApiException) throwable).getCode(), ((ApiException) throwable).getErrorMessage());
                    } else {
                        onLoginError(100, throwable.getMessage());
                    }
                });
    }
}
