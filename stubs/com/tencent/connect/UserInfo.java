// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the QQ profile request. With no QQ
// server, it answers from the token it is given: a nickname made from the openid, no picture URL
// and gender "男".
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the profile of the signed-in QQ user.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers on the main thread with nickname, figureurl_qq_1 and gender, or an error when the
     * session is not valid.
     */
    public void getUserInfo(IUiListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (token == null || !token.isSessionValid() || token.getOpenId() == null) {
            main.post(() -> listener.onError(new UiError(100030, "session invalid", null)));
            return;
        }
        String openId = token.getOpenId();
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            // The real SDK asks the QQ server for this profile; here the nickname is "QQ" plus the
            // openid's last six characters ("A1B2C3D4E5F6" gives "QQD4E5F6"; a shorter openid is
            // kept whole), and the picture URL stays empty.
            response.put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 6)));
            response.put("figureurl_qq_1", "");
            response.put("gender", "男");
        } catch (JSONException e) {
            main.post(() -> listener.onError(new UiError(-1, e.getMessage(), null)));
            return;
        }
        main.post(() -> listener.onComplete(response));
    }
}
