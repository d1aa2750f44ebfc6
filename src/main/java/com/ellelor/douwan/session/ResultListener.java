/*
 * Receives a result code passed out by BaseManager.handleResult.
 */
package com.ellelor.douwan.session;

public interface ResultListener {
    void onResult(int code);
}
