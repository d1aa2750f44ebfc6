/*
 * Relays incoming and revoked messages from the IM SDK onto an RxJava subject. applyConfig adds
 * this singleton as a message listener directly on TIMManager. It also returns a message-extension
 * wrapper that has this singleton set as the revoke listener. Each new TIMMessage and each revoke
 * locator is published as it is, so subscribers separate them with eventsOfType(TIMMessage.class)
 * or eventsOfType(TIMMessageLocator.class).
 */
package com.ellelor.douwan.im.listener;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class MessageListener implements TIMMessageListener, TIMMessageRevokedListener {

    private Subject subject = PublishSubject.create().toSerialized();

    static class MessageListenerHolder {
        static MessageListener instance = new MessageListener();
    }

    public static MessageListener getInstance() {
        return MessageListenerHolder.instance;
    }

    public TIMUserConfig applyConfig(TIMUserConfig userConfig) {
        TIMManager.getInstance().addMessageListener(this);
        TIMUserConfigMsgExt msgExt = new TIMUserConfigMsgExt(userConfig);
        msgExt.setMessageRevokedListener(this);
        return msgExt;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // A batch of n messages becomes n separate emissions, in list order.
        for (TIMMessage msg : msgs) {
            subject.onNext(msg);
        }
        return false;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator locator) {
        subject.onNext(locator);
    }

    public <T> Observable<T> eventsOfType(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
