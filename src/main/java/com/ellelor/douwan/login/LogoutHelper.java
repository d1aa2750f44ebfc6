/*
 * Logs out by clearing the saved account, ending the app session and cancelling TokenManager's
 * session.
 */
package com.ellelor.douwan.login;

import com.ellelor.douwan.session.TokenManager;
import com.ellelor.douwan.preferences.Preferences;
import com.ellelor.douwan.util.AppSession;

public class LogoutHelper {
    public static void logout() {
        Preferences.setAccount("");
        AppSession.logout();
        TokenManager.getInstance().cancel();
    }
}
