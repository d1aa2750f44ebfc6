/*
 * Turns group changes reported by the IM SDK into GroupEvent objects on an RxJava subject.
 * applyConfig sets default group settings, enables local group storage and registers this
 * singleton as the group assistant listener. Group add, delete and update publish events of type
 * 1, 2 and 3, carrying the cache info or the group id; the tips and member callbacks publish
 * nothing. Callers filter the stream with eventsOfType.
 */
package com.ellelor.douwan.im.listener;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.group.TIMGroupAssistantListener;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class GroupListener implements TIMGroupEventListener, TIMGroupAssistantListener {
    /**
     * Serialized so that concurrent callbacks reach subscribers one at a time; subscribers that
     * arrive late miss earlier events.
     */
    private Subject subject = PublishSubject.create().toSerialized();

    static class GroupListenerHolder {
        static GroupListener instance = new GroupListener();
    }

    public static class GroupEvent {
        private int type;
        private Object data;

        public GroupEvent(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public static GroupListener getInstance() {
        return GroupListenerHolder.instance;
    }

    public TIMUserConfig applyConfig(TIMUserConfig userConfig) {
        TIMGroupSettings settings = new TIMGroupSettings();
        userConfig.setGroupSettings(settings);
        // The returned wrapper, not the argument, carries the storage flag and the listener, so
        // callers must use the return value.
        userConfig = new TIMUserConfigGroupExt(userConfig)
                .enableGroupStorage(true)
                .setGroupAssistantListener(this);
        return userConfig;
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem data) {

    }

    @Override
    public void onGroupAdd(TIMGroupCacheInfo info) {
        subject.onNext(new GroupEvent(1, info));
    }

    @Override
    public void onGroupDelete(String groupId) {
        subject.onNext(new GroupEvent(2, groupId));
    }

    @Override
    public void onGroupUpdate(TIMGroupCacheInfo info) {
        subject.onNext(new GroupEvent(3, info));
    }

    @Override
    public void onMemberJoin(String groupId, List<TIMGroupMemberInfo> info) {

    }

    @Override
    public void onMemberQuit(String groupId, List<String> members) {

    }

    @Override
    public void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> members) {

    }

    /**
     * Filters by runtime class; GroupEvent.class yields every event published above.
     */
    public <T> Observable<T> eventsOfType(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
