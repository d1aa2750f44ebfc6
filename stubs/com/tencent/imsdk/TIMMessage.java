/* Stand-in for the Tencent IM SDK (TIM 3.x): a message made of elements, with its offline push
   settings. It gets its conversation when it arrives (TIMManager.postNewMessage). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private TIMMessageOfflinePushSettings offlinePushSettings = new TIMMessageOfflinePushSettings();
    TIMConversation conversation;

    public void addElement(TIMElem elem) {
        elements.add(elem);
    }

    public long getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int index) {
        return elements.get(index);
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
