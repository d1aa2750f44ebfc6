/*
 * Binds an account to the logged-in user. The view sets account and code, submit checks both
 * locally, and then sends them with the session token; the result goes back to the view as success
 * or a numeric error code. Local failures use the public ERROR_ constants with a null message.
 * Server failures use the ApiException's code, and any other error uses unknownErrorCode.
 */
package com.ellelor.douwan.ui.presenter;

import android.app.Dialog;
import android.text.TextUtils;

import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.codes.ApiException;
import com.ellelor.douwan.ui.BasePresenter;
import com.ellelor.douwan.ui.view.AccountView;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.RxUtil;

public class BindAccountPresenter extends BasePresenter<AccountView> {

    private String account;
    private String code;

    /**
     * Code passed to onBindFailed, together with the error's message, for errors that are not
     * ApiException instances.
     */
    private static int unknownErrorCode = 1005;

    public static int ERROR_NO_ACCOUNT = 100;
    public static int ERROR_NO_CODE = 101;

    public BindAccountPresenter(AccountView view) {
        super(view);
    }

    public String getAccount() {
        return account;
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void submit() {
        // Account is checked before code, so when both are empty only ERROR_NO_ACCOUNT is
        // reported.
        if (TextUtils.isEmpty(account)) {
            view.onBindFailed(ERROR_NO_ACCOUNT, null);
        } else if (TextUtils.isEmpty(code)) {
            view.onBindFailed(ERROR_NO_CODE, null);
        } else {
            // The empty-result default of 0 makes a response with no payload still reach
            // onBindSuccess.
            DataRepository.getService(UserApi.class).bindAccount(AppSession.getToken(), account, code)
                    .compose(RxUtil.ioToMain())
                    .compose(RxUtil.unwrapTransformer())
                    .defaultIfEmpty(0)
                    .subscribe(r -> view.onBindSuccess()
                            , e -> {
                                if (e instanceof ApiException) {
                                    view.onBindFailed(((ApiException) e).getCode(), e.getMessage());
                                } else {
                                    view.onBindFailed(unknownErrorCode, e.getMessage());
                                }
                            });
        }
    }
}
