/*
 * Holds process-wide session state, namely the application context and the login token, and raises
 * the EventHub signal whenever the token actually changes. Logging out is simply clearing the
 * token.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.douwan.event2.EventHub;
import com.ellelor.douwan.repository.cache.UserInfoCache;

public class AppSession {

    private static Context appContext;
    private static String token;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        // The application context is kept rather than the caller's, so no activity is held here.
        AppSession.appContext = context.getApplicationContext();
    }

    public static void setToken(String token) {
        // TextUtils.equals treats two nulls as equal, so repeated logouts send no signal; going
        // from null to an empty string does signal, although isLoggedIn stays false.
        if (!TextUtils.equals(AppSession.token, token)) {
            AppSession.token = token;
            EventHub.notifyListeners();
        }
    }
    public static String getToken() {
        return token;
    }

    public static void loadCachedUsers() {
        UserInfoCache.getInstance().loadCachedUsers();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public static void logout() {
        setToken(null);
    }

}
