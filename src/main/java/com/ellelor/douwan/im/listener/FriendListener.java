/*
 * Receives friendship changes from the IM SDK and republishes them as FriendEvent objects on an
 * RxJava subject. applyConfig attaches default friendship settings, turns on local friendship
 * storage and registers this singleton as the proxy listener. Each callback wraps its list with a
 * numeric type: 1 for add-friend requests, 3 for added friends, 4 for deleted identifiers and 5
 * for profile updates. Subscribers get the events through eventsOfType.
 */
package com.ellelor.douwan.im.listener;

import com.tencent.imsdk.TIMFriendshipSettings;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class FriendListener implements TIMFriendshipProxyListener {

    /**
     * Serialized so that callbacks arriving on different threads reach subscribers one at a time;
     * as a PublishSubject it gives each subscriber only the events emitted after it subscribed.
     */
    private Subject subject = PublishSubject.create().toSerialized();

    public static class FriendEvent {
        private int type;
        private Object payload;

        public FriendEvent(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    static class FriendListenerHolder {
        static FriendListener instance = new FriendListener();
    }

    public static FriendListener getInstance() {
        return FriendListenerHolder.instance;
    }

    public TIMUserConfig applyConfig(TIMUserConfig config) {
        TIMFriendshipSettings settings = new TIMFriendshipSettings();
        config.setFriendshipSettings(settings);
        config = new TIMUserConfigSnsExt(config)
                .enableFriendshipStorage(true)
                .setFriendshipProxyListener(this);
        return config;
    }

    @Override
    public void OnAddFriendReqs(List<TIMSNSChangeInfo> timsnsChangeInfos) {
        subject.onNext(new FriendEvent(1, timsnsChangeInfos));
    }

    @Override
    public void OnAddFriends(List<TIMUserProfile> users) {
        subject.onNext(new FriendEvent(3, users));
    }

    @Override
    public void OnDelFriends(List<String> identifiers) {
        subject.onNext(new FriendEvent(4, identifiers));
    }

    @Override
    public void OnFriendProfileUpdate(List<TIMUserProfile> userProfiles) {
        subject.onNext(new FriendEvent(5, userProfiles));
    }

    public <T> Observable<T> eventsOfType(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
