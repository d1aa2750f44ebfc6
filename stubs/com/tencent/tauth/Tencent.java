// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). There is no QQ app or QQ server here:
// sign-in answers at once from its arguments (an openid made from the app id and the package, a
// token and its lifetime), or reports cancel when no live activity asked; a share answers done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the QQ SDK: one instance per app id.
 */
public class Tencent {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Tencent instance;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.token.getAppId().equals(appId)) {
            instance = new Tencent(appId, context);
        }
        return instance;
    }

    /**
     * Answers on the main thread with access_token, expires_in and openid, or with onCancel when
     * the activity is gone. The answer comes straight to the listener, as no sign-in screen is
     * shown.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (activity == null || activity.isFinishing()) {
            MAIN.post(listener::onCancel);
            return -1;
        }
        // The openid depends only on the app id and the package, so in this stub every sign-in on
        // one install gets the same openid, whereas the SDK's openid identifies the signed-in QQ
        // user.
        String openId = "qq" + Integer.toHexString((token.getAppId() + "/" + activity.getPackageName()).hashCode());
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", "token-" + openId + "-" + scope);
            // A fixed lifetime in this stub; the SDK returns the lifetime that QQ grants.
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            MAIN.post(() -> listener.onError(new UiError(-1, e.getMessage(), null)));
            return -1;
        }
        MAIN.post(() -> listener.onComplete(response));
        return 0;
    }

    /**
     * Answers onComplete with ret 0 for any share the activity asks for.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException ignored) {
            // put with a constant key and an int cannot fail
        }
        MAIN.post(() -> listener.onComplete(response));
    }

    /**
     * Every answer is delivered directly, so no activity result belongs to the SDK.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public Context getContext() {
        return context;
    }
}
