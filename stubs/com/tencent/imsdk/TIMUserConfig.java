/* Stand-in for the Tencent IM SDK (TIM 3.x): the listeners and settings of the signed-in user.
   The ext wrappers copy a config and add their own listeners. */
package com.tencent.imsdk;

public class TIMUserConfig {
    TIMUserStatusListener userStatusListener;
    TIMConnListener connectionListener;
    TIMRefreshListener refreshListener;
    TIMGroupSettings groupSettings;
    TIMFriendshipSettings friendshipSettings;

    public TIMUserConfig() {
    }

    /**
     * Copies every setting of another config; used by the ext wrappers.
     */
    protected TIMUserConfig(TIMUserConfig config) {
        this.userStatusListener = config.userStatusListener;
        this.connectionListener = config.connectionListener;
        this.refreshListener = config.refreshListener;
        this.groupSettings = config.groupSettings;
        this.friendshipSettings = config.friendshipSettings;
    }

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        this.connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
        this.groupSettings = settings;
        return this;
    }

    public TIMUserConfig setFriendshipSettings(TIMFriendshipSettings settings) {
        this.friendshipSettings = settings;
        return this;
    }
}
