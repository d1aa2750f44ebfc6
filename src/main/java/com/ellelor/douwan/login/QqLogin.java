/*
 * QQ login in two rounds through the Tencent SDK: doLogin opens QQ authorization, and its
 * completion stores the returned token and openid, then requests the user's profile. The profile
 * is turned into a ThirdInfo and handed to ThirdPartyLogin, which exchanges it for an app user.
 * Both rounds report through QqListener, whose type field selects which round a result belongs to.
 * Failures and cancellation go to notifyError.
 */
package com.ellelor.douwan.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellelor.douwan.model.ThirdInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin extends ThirdPartyLogin {

    private Activity activity;
    private Tencent tencent;

    /**
     * The SDK calls need an Activity; if another kind of context is passed, activity stays null.
     */
    public QqLogin(Context context) {
        super(context.getApplicationContext(), LoginType.QQLogin);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    private void parseToken(JSONObject response) {
        try {
            String accessToken = response.getString("access_token");
            String expireIn = response.getString("expires_in");
            String openId = response.getString("openid");
            // If any field is empty, or a key is missing and the exception is caught, the token is
            // not stored, so fetchUserInfo finds no valid session and nothing further is reported.
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expireIn) || TextUtils.isEmpty(openId)) {
                return;
            }
            tencent.setAccessToken(accessToken, expireIn);
            tencent.setOpenId(openId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseUserInfo(JSONObject response) throws JSONException {
        ThirdInfo info = new ThirdInfo(tencent.getOpenId(), response.getString("nickname"),
                response.getString("figureurl_qq_1"), response.getString("gender").equals("男") ? "M" : "F");
        loginWithThirdInfo(info);
    }

    private boolean isQqSessionValid() {
        return tencent != null && tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
    }

    private void fetchUserInfo() {
        if (isQqSessionValid()) {
            new UserInfo(activity, tencent.getQQToken()).getUserInfo(new QqListener(1));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            // Results are forwarded to the SDK only once doLogin has created the instance.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    String getLoginType() {
        return "1";
    }

    @Override
    public void clearCallback() {
        super.clearCallback();
        this.activity = null;
    }

    @Override
    public void doLogin(String phoneNo, String password, String verifyCode) {
        // The SDK instance is created once and reused for later attempts.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        tencent.login(activity, "all", new QqListener(0));
    }

    // type 0: login authorization, type 1: user info request
    private class QqListener implements IUiListener {

        private int type;

        QqListener(int type) {
            this.type = type;
        }

        @Override
        public void onComplete(Object object) {
            if (type == 0) {
                // The callback hears of authorization before the token is parsed and the profile
                // is fetched.
                onAuthorized();
                JSONObject response = (JSONObject) object;
                parseToken(response);
                fetchUserInfo();
            } else if (type == 1) {
                try {
                    parseUserInfo((JSONObject) object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyError(100, "获取用户信息失败");
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (type == 0) {
                notifyError(100, "登录失败");
            } else if (type == 1) {
                notifyError(100, "获取用户信息失败");
            }
        }

        @Override
        public void onCancel() {
            // Cancellation is reported with code 6003 in either round.
            if (type == 0) {
                notifyError(6003, "用户取消登录");
            } else if (type == 1) {
                notifyError(6003, "用户取消登录");
            }
        }
    }
}
