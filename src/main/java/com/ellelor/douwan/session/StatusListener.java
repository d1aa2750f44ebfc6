/*
 * Receives status values sent by BaseManager.notifyStatus.
 */
package com.ellelor.douwan.session;

public interface StatusListener {
    void onStatus(int status);
}
