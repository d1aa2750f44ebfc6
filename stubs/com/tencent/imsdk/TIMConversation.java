/* Stand-in for the Tencent IM SDK (TIM 3.x): a conversation with one peer; it keeps the messages
   that arrived in it, so they can be marked read. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Stand-in only: the messages that arrived in this conversation, oldest first.
     */
    public List<TIMMessage> getMessages() {
        return messages;
    }
}
