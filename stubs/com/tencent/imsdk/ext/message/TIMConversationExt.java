/* Stand-in for the Tencent IM SDK ext.message: marks the messages of a conversation read. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class TIMConversationExt {
    /**
     * Read marks live only in this process, in a weak set that drops a message once it is
     * collected. The real SDK reports them to the server.
     */
    private static final Set<TIMMessage> readMessages =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Marks the conversation read up to and including message; a null message marks every
     * message read. The callback, when given, hears success.
     */
    public void setReadMessage(TIMMessage message, TIMCallBack callBack) {
        for (TIMMessage msg : conversation.getMessages()) {
            readMessages.add(msg);
            if (msg == message) {
                break;
            }
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    static boolean isRead(TIMMessage message) {
        return readMessages.contains(message);
    }
}
