/*
 * Immutable carrier for one share result code; the value is fixed in the constructor and only read
 * back through getShareCode.
 */
package com.ellelor.douwan.event;

/**
 * Posted on the EventBus when a share that left the app comes back. A code of 0 means the share
 * was done, and ShareActivity then reports it to the server.
 */
public class ShareEvent {
    private final int shareCode;

    public ShareEvent(int shareCode) {
        this.shareCode = shareCode;
    }

    public int getShareCode() {
        return shareCode;
    }
}
