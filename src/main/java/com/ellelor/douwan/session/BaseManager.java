/*
 * Base for session managers that pass request result codes and status values to registered
 * listeners. handleResult is the central path. An expired-token code starts a token refresh
 * through TokenManager instead of notifying anyone. Session-ending codes log out a logged-in user,
 * and every other code reaches each ResultListener. Subclasses supply init and call handleResult
 * and notifyStatus.
 */
package com.ellelor.douwan.session;

import android.content.Context;

import com.ellelor.douwan.login.LogoutHelper;
import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.repository.codes.RequestCodeChecker;
import com.ellelor.douwan.util.AppSession;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseManager {
    private List<ResultListener> resultListeners = new ArrayList<>();
    private List<StatusListener> statusListeners = new ArrayList<>();

    /**
     * The listener is one-shot and removes itself on either outcome. Only a failure is reported
     * back, as code 103 through handleResult; a successful refresh notifies no one here.
     */
    private void refreshToken() {
        TokenManager.getInstance().registerListener(new TokenManager.SessionListener() {
            @Override
            public void onSuccess() {
                TokenManager.getInstance().registerListener(this, false);
            }

            @Override
            public void onFailure(int code, String reason) {
                TokenManager.getInstance().registerListener(this, false);
                handleResult(103);
            }
        }, true);
        TokenManager.getInstance().refreshToken(Preferences.getAccount(), Preferences.getToken());
    }

    protected void handleResult(int code) {
        // 102: the token has expired and is refreshed first
        if (code == 102) {
            refreshToken();
        } else {
            // Logout runs before any listener hears the code, and only while a user is logged in.
            if (RequestCodeChecker.endsSession(code) && AppSession.isLoggedIn()) {
                LogoutHelper.logout();
            }
            // Iterating a copy lets a listener unregister itself inside onResult without a
            // ConcurrentModificationException.
            List<ResultListener> copies = new ArrayList<>(resultListeners.size());
            copies.addAll(resultListeners);
            for (ResultListener listener : copies) {
                listener.onResult(code);
            }
        }
    }

    public void setStatusListener(StatusListener listener, boolean register) {
        if (register) {
            // Duplicates are ignored, so a listener added twice is called once and is removed by a
            // single unregister call.
            if (!statusListeners.contains(listener)) {
                statusListeners.add(listener);
            }
        } else {
            statusListeners.remove(listener);
        }
    }

    public void setResultListener(ResultListener listener, boolean register) {
        if (register) {
            if (!resultListeners.contains(listener)) {
                resultListeners.add(listener);
            }
        } else {
            resultListeners.remove(listener);
        }
    }

    protected void notifyStatus(int status) {
        List<StatusListener> copies = new ArrayList<>(statusListeners.size());
        copies.addAll(statusListeners);
        for (StatusListener listener : copies) {
            listener.onStatus(status);
        }
    }

    public abstract void init(final Context context);
}
