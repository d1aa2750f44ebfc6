/*
 * Application entry point that, in the app's main process only, wires up shared services at
 * startup: the app context and data repository, cached users, the session manager, analytics, push
 * and message forwarding, a stored-login restore, the image picker, sounds and activity tracking.
 * MultiDex is installed in attachBaseContext, before onCreate runs any of this. The order in
 * onCreate matters because later steps use state set by earlier ones, and the push listeners are
 * registered before the stored login is restarted.
 */
package com.ellelor.douwan;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.ellelor.douwan.im.ImManager;
import com.ellelor.douwan.im.listener.MessageListener;
import com.ellelor.douwan.session.PushNotifier;
import com.ellelor.douwan.session.SessionManager;
import com.ellelor.douwan.session.TokenManager;
import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.ui.common.PickerImageLoader;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.Logger;
import com.ellelor.douwan.util.SoundManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class DWApplication extends Application {

    /**
     * Restarts a session only when both the saved account and token are non-empty; logout sets the
     * account to an empty string, so this step is skipped on the next launch.
     */
    private void restoreSession() {
        String account = Preferences.getAccount();
        String token = Preferences.getToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            AppSession.setToken(account);
            TokenManager.getInstance().login(account, token);
        }
    }

    private void initPush() {
        ImManager.getInstance().setOfflinePushListener(this, notification -> {
            Logger.logError("notification:" +notification.getTitle()+":" + notification.getContent());
            // Every notification is logged first, but only group notifications set to
            // receive-and-notify are passed on to the notifier.
            if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                PushNotifier.getInstance().onOfflineNotification(notification);
            }
        });
        MessageListener.getInstance().eventsOfType(TIMMessage.class).subscribe(message -> {
            // Only messages whose conversation peer is the fixed id dw_admin are passed on to the
            // notifier.
            if (TextUtils.equals("dw_admin", message.getConversation().getPeer())) {
                PushNotifier.getInstance().onMessage(message);
            }
        });
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        // Up to nine images, cropped through an 800x800 rectangular frame and saved as 1000x1000
        // output.
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app skip all setup, so none of these singletons are initialised
        // there.
        boolean mainProcess = MsfSdkUtils.isMainProcess(this);
        if (mainProcess) {
            AppSession.setAppContext(this);
            DataRepository.init(this);
            AppSession.loadCachedUsers();
            SessionManager.getInstance().init(this);
            initUmeng();
            initPush();
            restoreSession();
            initImagePicker();
            SoundManager.getInstance().loadSounds();
            registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }
}
