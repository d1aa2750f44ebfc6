/*
 * WeChat login: doLogin creates and registers the API object once, checks that WeChat is installed
 * and new enough, then sends an authorization request for user info. handleWechatInfo takes the
 * profile JSON, converts it to a ThirdInfo and hands it to ThirdPartyLogin.
 */
package com.ellelor.douwan.login;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.douwan.model.ThirdInfo;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatLogin extends ThirdPartyLogin {
    private IWXAPI api;
    /**
     * Points at the login whose request is in flight, from just before the request is sent until
     * clearCallback resets it.
     */
    public static WechatLogin instance = null;

    public WechatLogin(Context context) {
        super(context.getApplicationContext(), LoginType.WXLogin);
    }

    private void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_dd";
        api.sendReq(req);
    }

    public void handleWechatInfo(JSONObject response) {
        ThirdInfo thirdInfo = new ThirdInfo(response.getString("unionid"), response.getString("openid"),
                response.getString("nickname"), response.getString("headimgurl"),
                response.getIntValue("sex") == 1 ? "M" : response.getIntValue("sex") == 2 ? "F" : "");
        loginWithThirdInfo(thirdInfo);
    }

    @Override
    String getLoginType() {
        return "2";
    }

    @Override
    public void clearCallback() {
        super.clearCallback();
        instance = null;
    }

    @Override
    public void doLogin(String phoneNo, String password, String verifyCode) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (!api.isWXAppInstalled()) {
            notifyError(6001, "请先安装微信");
            return;
        }
        if (api.getWXAppSupportAPI() < Build.MIN_SDK_INT) {
            notifyError(6002, "微信版本过低");
            return;
        }
        // instance is set only after both checks pass, so a failed check with code 6001 or 6002
        // leaves it unchanged.
        instance = this;
        sendAuthRequest();
    }
}
