/*
 * Common second stage for social logins: a subclass gathers the user's third-party profile as a
 * ThirdInfo and calls loginWithThirdInfo, or calls notifyError on failure. Each call goes to the
 * callback field when it is set, otherwise to innerCallback. innerCallback sends the profile and
 * getLoginType's code to the user API's thirdLogin and continues through BaseLogin's success or
 * error path.
 */
package com.ellelor.douwan.login;

import android.content.Context;

import com.ellelor.douwan.model.ThirdInfo;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.codes.ApiException;
import com.ellelor.douwan.util.RxUtil;

public abstract class ThirdPartyLogin extends BaseLogin {

    private ThirdPartyCallback callback;

    /**
     * Error mapping matches the phone logins: ApiException code and message, otherwise code 100
     * with the exception's message.
     */
    private final ThirdPartyCallback innerCallback = new ThirdPartyCallback() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            ThirdPartyLogin.this.onLoginError(errorCode, errorMsg);
        }

        @Override
        public void onThirdInfo(ThirdInfo thirdInfo) {
            DataRepository.getService(UserApi.class)
                    .thirdLogin(thirdInfo.unionId, thirdInfo.nickName, thirdInfo.avatar,
                            thirdInfo.gender, getLoginType())
                    .compose(RxUtil.ioToMain())
                    .compose(RxUtil.unwrapTransformer())
                    .subscribe(userInfo -> onLoginSuccess(userInfo), throwable -> {
                        if (throwable instanceof ApiException) {
                            onLoginError(((ApiException) throwable).getCode(), ((ApiException) throwable).getErrorMessage());
                        } else {
                            onLoginError(100, throwable.getMessage());
                        }
                    });
        }
    };

    public ThirdPartyLogin(Context context, LoginType loginType) {
        super(context, loginType);
    }

    /**
     * Code sent to thirdLogin to name the provider; QQ returns "1" and WeChat "2".
     */
    abstract String getLoginType();

    @Override
    public void clearCallback() {
        // Clears both BaseLogin's callback and this class's own, and marks the login stopped.
        super.clearCallback();
        this.callback = null;
    }

    public void loginWithThirdInfo(ThirdInfo info) {
        if (callback != null) {
            callback.onThirdInfo(info);
        } else {
            innerCallback.onThirdInfo(info);
        }
    }

    public void notifyError(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        } else {
            innerCallback.onError(errorCode, errorMsg);
        }
    }

    public interface ThirdPartyCallback {
        void onError(int errorCode, String errorMsg);

        void onThirdInfo(ThirdInfo thirdInfo);
    }
}
