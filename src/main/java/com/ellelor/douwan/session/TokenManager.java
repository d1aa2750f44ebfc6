/*
 * Singleton that logs in through a LoginHelper requester, refreshes an expired token, and reports
 * the outcome to registered SessionListeners. On success, login stores the account and password.
 * On code 102 it calls refreshToken, and a successful refresh runs login again, so listeners hear
 * only the result of the retry.
 */
package com.ellelor.douwan.session;

import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.repository.DataRepository;
import com.ellelor.douwan.repository.api.UserApi;
import com.ellelor.douwan.repository.codes.RequestCodeChecker;
import com.ellelor.douwan.repository.cache.UserInfoCache;
import com.ellelor.douwan.im.session.LoginHelper;
import com.ellelor.douwan.util.AppSession;
import com.ellelor.douwan.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

public class TokenManager implements RequestHandler.RequestListener {
    private static TokenManager instance = null;
    private List<SessionListener> listeners = new ArrayList<>();
    private RequestHandler requester = new LoginHelper();

    public interface SessionListener {
        void onSuccess();

        void onFailure(int code, String reason);
    }

    private TokenManager() {}

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * Notifying a copy lets a listener unregister itself inside the callback, as BaseManager's
     * one-shot listener does.
     */
    private void notifyFailure(int code, String reason) {
        List<SessionListener> copies = new ArrayList<>(listeners.size());
        copies.addAll(listeners);
        for (SessionListener listener : copies) {
            listener.onFailure(code, reason);
        }
    }

    private void notifySuccess() {
        List<SessionListener> copies = new ArrayList<>(listeners.size());
        copies.addAll(listeners);
        for (SessionListener listener : copies) {
            listener.onSuccess();
        }
    }

    /**
     * login gives the requester its own anonymous listener, not this object.
     */
    @Override
    public void onSuccess() {
        notifySuccess();
    }

    @Override
    public void onFailure(int code, String msg) {
        notifyFailure(code, msg);
    }

    public void registerListener(SessionListener listener, boolean register) {
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    public void login(final String account, final String password) {
        requester.login(account, password, new RequestHandler.RequestListener() {
            @Override
            public void onSuccess() {
                Preferences.setAccount(account);
                Preferences.setToken(password);
                AppSession.setToken(account);
                UserInfoCache.getInstance().getUser(account);
                notifySuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Session-ending codes clear the stored account and token before the code is
                // handled further.
                if (RequestCodeChecker.endsSession(code)) {
                    Preferences.setAccount("");
                    Preferences.setToken("");
                }
                // Code 102 is not reported here. The refresh decides what listeners see, and a
                // failed refresh reports 102 itself.
                if (code == 102) {
                    TokenManager.this.refreshToken(account, password);
                } else {
                    notifyFailure(code, msg);
                }
            }
        });
    }

    public void refreshToken(final String account, final String password) {
        DataRepository.getService(UserApi.class).changeToken(account, password)
                .compose(RxUtil.ioToMain())
                .compose(RxUtil.unwrapTransformer())
                .subscribe(r -> TokenManager.getInstance().login(account, password),
                        e -> notifyFailure(102, "令牌过期，刷新失败"));
    }

    /**
     * Cancels only the requester's login; a refresh already subscribed keeps running.
     */
    public void cancel() {
        requester.cancel();
    }
}
