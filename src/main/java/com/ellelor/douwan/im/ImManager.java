/*
 * Drives the IM SDK's global TIMManager through app startup and the user session. initialize feeds
 * initSdk, which configures logging and starts the SDK; setupUserConfig passes a fresh user config
 * through the four listener singletons so their callbacks feed RxJava subjects. login and logout
 * adapt SDK callbacks into RxJava Observables. A successful login also requests offline push
 * settings and starts vendor push registration with the context kept in the static appContext
 * field. One shared instance comes from getInstance.
 */
package com.ellelor.douwan.im;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ellelor.douwan.callback.Callback;
import com.ellelor.douwan.exception.ImException;
import com.ellelor.douwan.im.listener.FriendListener;
import com.ellelor.douwan.im.listener.GroupListener;
import com.ellelor.douwan.im.listener.MessageListener;
import com.ellelor.douwan.im.listener.RefreshListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import io.reactivex.Observable;

import java.io.File;

public class ImManager {

    // IM SDK AppID，需替换为实际值
    private static final int SDK_APP_ID = 0;

    private static ImManager instance;
    private static Context appContext;

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param account 用户名
     * @param signature   用户签名
     */
    public Observable<String> login(String account, String signature) {
        // Observable.create is cold: nothing is sent until subscription, and each subscriber
        // triggers its own SDK login.
        return Observable.create(emitter -> {
            TIMManager.getInstance().login(account, signature, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    // The SDK's numeric code is kept in the exception so subscribers can branch on
                    // getCode.
                    emitter.onError(new ImException(code, desc));
                }

                @Override
                public void onSuccess() {
                    // Uses the context stored by initialize, so initialize must run before login.
                    setupOfflinePushSettings(appContext);
                    // Push settings are requested first and vendor registration second; "success"
                    // is emitted once both calls have been started, without waiting for the
                    // asynchronous settings fetch to finish.
                    PushRegistrar.getInstance().register(appContext);
                    emitter.onNext("success");
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * 注销
     */
    public Observable<String> logout() {
        // Emits "success" once and completes when logout succeeds, or fails with an ImException
        // carrying the SDK code and description.
        return Observable.create(emitter -> {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    emitter.onError(new ImException(code, desc));
                }

                @Override
                public void onSuccess() {
                    emitter.onNext("success");
                    emitter.onComplete();
                }
            });
        });
    }

    /**
     * 初始化IM sdk
     */
    public void initSdk(Context context) {
        TIMSdkConfig config = new TIMSdkConfig(SDK_APP_ID);
        // Crash reporting and console log printing are turned off, while DEBUG-level logs go to a
        // directory named after the package under external storage.
        config
                .enableCrashReport(false)
                .enableLogPrint(false)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName());
        // Passing the application context keeps the SDK from retaining whatever Activity or
        // Service context the caller supplied.
        TIMManager.getInstance().init(context.getApplicationContext(), config);
    }

    public void setOfflinePushListener(Context context, Callback<TIMOfflinePushNotification> listener) {
        // Registers the listener only in the app's main process; in any other process the call
        // does nothing.
        if (MsfSdkUtils.isMainProcess(context)) {
            TIMManager.getInstance().setOfflinePushListener(notification -> listener.accept(notification));
        }
    }

    /**
     * Stores the context that login later uses for push setup, then starts the SDK.
     */
    public void initialize(Context context) {
        appContext = context;
        initSdk(context);
    }

    public void setupUserConfig(TIMUserStatusListener statusListener, TIMConnListener connectionListener) {
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(statusListener)
                .setConnectionListener(connectionListener);
        // Group, Message and Friend return SDK extension wrappers rather than the object passed
        // in, so each result must be reassigned before the next step; only the final object
        // reaches setUserConfig.
        userConfig = RefreshListener.getInstance().applyConfig(userConfig);
        userConfig = GroupListener.getInstance().applyConfig(userConfig);
        userConfig = MessageListener.getInstance().applyConfig(userConfig);
        userConfig = FriendListener.getInstance().applyConfig(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);
    }

    public void setupOfflinePushSettings(Context context) {
        // The current settings are fetched asynchronously; if the fetch fails, nothing is changed.
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(Object result) {
                applySettings((TIMOfflinePushSettings) result);
            }

            private void applySettings(TIMOfflinePushSettings settings) {
                // Only missing values are filled in: push is switched on if it is off, and a
                // reminder sound is set only when none exists, so values already stored are kept.
                if (!settings.isEnabled()) {
                    settings.setEnabled(true);
                }
                if (settings.getC2cMsgRemindSound() == null) {
                    settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + AppResources.MessageIds.msg));
                }
                // The object is written back whole, even when neither field changed.
                TIMManager.getInstance().setOfflinePushSettings(settings);
            }
        });
    }
}
