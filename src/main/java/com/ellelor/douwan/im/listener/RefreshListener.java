/*
 * Forwards the IM SDK's refresh notifications as the string "refresh" on an RxJava subject;
 * applyConfig registers this object on the user config it is given. A general refresh and a
 * conversation refresh emit the same value, and the conversation list is dropped. Subscribers
 * therefore use eventsOfType(String.class) and must reload what they need themselves.
 */
package com.ellelor.douwan.im.listener;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class RefreshListener implements TIMRefreshListener {
    private Subject subject = PublishSubject.create().toSerialized();

    static class RefreshListenerHolder {
        static RefreshListener instance = new RefreshListener();
    }

    public static RefreshListener getInstance() {
        return RefreshListenerHolder.instance;
    }

    public TIMUserConfig applyConfig(TIMUserConfig userConfig) {
        userConfig.setRefreshListener(this);
        return userConfig;
    }

    @Override
    public void onRefresh() {
        subject.onNext("refresh");
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        subject.onNext("refresh");
    }

    public <T> Observable<T> eventsOfType(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
