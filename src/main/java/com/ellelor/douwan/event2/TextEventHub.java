/*
 * Static front for TextEventNotifier that carries a list of ids with each signal. The notifier is
 * created on the first addListener from AppSession's context, and notify or remove calls made
 * before that are ignored.
 */
package com.ellelor.douwan.event2;

import com.ellelor.douwan.util.AppSession;

import java.util.List;

public class TextEventHub {

    private static TextEventNotifier notifier;

    public static void addListener(TextEventNotifier.Listener listener) {
        if (notifier == null) {
            notifier = new TextEventNotifier(AppSession.getAppContext());
        }
        notifier.addListener(listener);
    }

    public static void notifyListeners(List<String> ids) {
        if (notifier != null) {
            notifier.notifyListeners(ids);
        }
    }

    public static void removeListener(TextEventNotifier.Listener listener) {
        if (notifier != null) {
            notifier.removeListener(listener);
        }
    }
}
