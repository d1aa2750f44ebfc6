/* Stand-in for the Tencent IM SDK (TIM 3.x): the SDK entry point. There is no server: login
   answers from its arguments (an identifier and a signature give success, then the connection
   listener hears onConnected), the listeners are kept, and messages or offline pushes arrive only
   when the app or a test posts them (postNewMessage, postOfflinePushNotification). Callbacks run
   on the main thread, as in the SDK. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imcore.ERROR_CODE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushToken offlinePushToken;
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context, TIMSdkConfig config) {
        this.context = context;
        this.sdkConfig = config;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        this.offlinePushListener = listener;
    }

    /**
     * Succeeds for any non-empty identifier and signature; otherwise reports
     * ERR_INVALID_PARAMETERS.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
                callBack.onError(ERROR_CODE.ERR_INVALID_PARAMETERS.swigValue(),
                        "identifier and userSig are required");
                return;
            }
            loginUser = identifier;
            callBack.onSuccess();
            if (userConfig != null && userConfig.connectionListener != null) {
                userConfig.connectionListener.onConnected();
            }
        });
    }

    public void logout(TIMCallBack callBack) {
        mainHandler.post(() -> {
            loginUser = null;
            conversations.clear();
            if (callBack != null) {
                callBack.onSuccess();
            }
        });
    }

    /**
     * The identifier of the signed-in user, null when nobody is signed in.
     */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Answers with the stub's own stored settings object, read from memory. The real SDK fetches
     * the account's settings from the server.
     */
    public void getOfflinePushSettings(TIMValueCallBack callBack) {
        mainHandler.post(() -> callBack.onSuccess(offlinePushSettings));
    }

    /**
     * Only the switch and the sound are copied, and nothing is sent. The real SDK saves these
     * settings for the account on the server.
     */
    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings.setEnabled(settings.isEnabled());
        offlinePushSettings.setC2cMsgRemindSound(settings.getC2cMsgRemindSound());
    }

    /**
     * Keeps the token for the signed-in user; fails when nobody is signed in.
     */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        mainHandler.post(() -> {
            if (loginUser == null) {
                callBack.onError(ERROR_CODE.ERR_INVALID_PARAMETERS.swigValue(), "not logged in");
            } else {
                // The token is only kept in memory. The real SDK registers it with the server so
                // that pushes can reach this device.
                offlinePushToken = token;
                callBack.onSuccess();
            }
        });
    }

    /**
     * Stand-in only: delivers a message from peer to the signed-in user, as if it came from the
     * server. The message joins the peer's conversation unread and goes to the message listeners
     * in the order they were added, until one returns true.
     */
    public void postNewMessage(String peer, TIMMessage message) {
        mainHandler.post(() -> {
            TIMConversation conversation = conversations.get(peer);
            if (conversation == null) {
                conversation = new TIMConversation(peer);
                conversations.put(peer, conversation);
            }
            message.conversation = conversation;
            conversation.messages.add(message);
            List<TIMMessage> msgs = Collections.singletonList(message);
            for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                if (listener.onNewMessages(msgs)) {
                    break;
                }
            }
        });
    }

    /**
     * Stand-in only: hands an offline push to the push listener, as the SDK does for pushes
     * that arrive while the app is not connected.
     */
    public void postOfflinePushNotification(TIMOfflinePushNotification notification) {
        mainHandler.post(() -> {
            if (offlinePushListener != null) {
                offlinePushListener.handleNotification(notification);
            }
        });
    }

    /**
     * Stand-in only: the server signs the user out because the account signed in elsewhere, and
     * tells the user status listener.
     */
    public void postForceOffline() {
        mainHandler.post(() -> {
            loginUser = null;
            if (userConfig != null && userConfig.userStatusListener != null) {
                userConfig.userStatusListener.onForceOffline();
            }
        });
    }
}
