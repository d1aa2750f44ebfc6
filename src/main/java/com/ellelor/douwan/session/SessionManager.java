/*
 * Lazily created singleton that forwards init and listener registration to one ImSessionManager,
 * so callers never hold the concrete BaseManager.
 */
package com.ellelor.douwan.session;

import android.content.Context;

import com.ellelor.douwan.im.session.ImSessionManager;

public class SessionManager {
    private static SessionManager instance = null;
    private BaseManager manager;

    private SessionManager() {
        manager = new ImSessionManager();
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Listener registration works whether or not init has run, since it only edits the manager's
     * lists.
     */
    public void init(Context context) {
        manager.init(context);
    }

    public void setStatusListener(StatusListener listener, boolean register) {
        manager.setStatusListener(listener, register);
    }

    public void setResultListener(ResultListener listener, boolean register) {
        manager.setResultListener(listener, register);
    }
}
