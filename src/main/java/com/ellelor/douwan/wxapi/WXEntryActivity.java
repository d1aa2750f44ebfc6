package com.ellelor.douwan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.douwan.event.ShareEvent;
import com.ellelor.douwan.login.WechatLogin;
import com.ellelor.douwan.util.EventBus;
import com.ellelor.douwan.util.RxUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The screen WeChat answers to. An auth answer is handed to the WeChat login waiting for it, a
 * share answer to the open share screen, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** WeChat's web sign-in; the system property douwan.wechat points it elsewhere. */
    private static final String WECHAT_API = System.getProperty("douwan.wechat", "https://api.weixin.qq.com");
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private IWXAPI api;

    /**
     * Asks WeChat's web sign-in for the user's info: the auth code is turned into an access token
     * and openid, and those ask for the info. A reply with a non-zero errcode fails.
     */
    private static JSONObject requestWechatInfo(String code) throws IOException {
        JSONObject token = get(HttpUrl.parse(WECHAT_API + "/sns/oauth2/access_token").newBuilder()
                .addQueryParameter("appid", "YOUR_WECHAT_APP_ID")
                .addQueryParameter("secret", APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code").build());
        return get(HttpUrl.parse(WECHAT_API + "/sns/userinfo").newBuilder()
                .addQueryParameter("access_token", token.getString("access_token"))
                .addQueryParameter("openid", token.getString("openid")).build());
    }

    private static JSONObject get(HttpUrl url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject reply = JSON.parseObject(response.body().string());
            if (!response.isSuccessful() || reply.getIntValue("errcode") != 0) {
                throw new IOException(reply.getString("errmsg"));
            }
            return reply;
        }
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
     * A share answer is posted as a ShareEvent with WeChat's code (0 is done). For a sign-in,
     * success asks WeChat's web sign-in and goes on to handleWechatInfo; a failed exchange is
     * reported as 100, a cancel is reported as 6003, any other error as 100.
     */
    @Override
    public void onResp(BaseResp resp) {
        WechatLogin login = WechatLogin.instance;
        if (resp instanceof SendAuth.Resp && login != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                Observable.fromCallable(() -> requestWechatInfo(code))
                        .compose(RxUtil.ioToMain())
                        .subscribe(login::handleWechatInfo, error -> login.notifyError(100, "登录失败"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                login.notifyError(6003, "用户取消登录");
            } else {
                login.notifyError(100, "登录失败");
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            EventBus.getInstance().post(new ShareEvent(resp.errCode));
        }
        finish();
    }
}
