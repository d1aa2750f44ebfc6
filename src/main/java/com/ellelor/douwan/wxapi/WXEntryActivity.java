package com.ellelor.douwan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.douwan.login.WechatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat answers to. An auth answer is handed to the WeChat login waiting for it, and
 * the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /**
     * Stand-in for WeChat's sign-in web service, which turns an auth code into the user's profile;
     * it is not part of the SDK and cannot be reached here, so it answers from the code.
     */
    static JSONObject fetchWechatInfo(String code) {
        String id = "wx" + code;
        JSONObject info = new JSONObject();
        info.put("unionid", id);
        info.put("openid", id);
        info.put("nickname", "WX" + id.substring(Math.max(0, id.length() - 6)));
        info.put("headimgurl", "");
        info.put("sex", 1);
        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * Success goes on to handleWechatInfo; a cancel is reported as 6003, any other error as 100.
     */
    @Override
    public void onResp(BaseResp resp) {
        WechatLogin login = WechatLogin.instance;
        if (resp instanceof SendAuth.Resp && login != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                login.handleWechatInfo(fetchWechatInfo(((SendAuth.Resp) resp).code));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                login.notifyError(6003, "用户取消登录");
            } else {
                login.notifyError(100, "登录失败");
            }
        }
        finish();
    }
}
