/*
 * Process-wide entry point for a no-argument change signal. Listeners register through static
 * calls that lazily create one shared EventNotifier, and notifyListeners forwards to it; before
 * the first registration a notify does nothing.
 */
package com.ellelor.douwan.event2;

import com.ellelor.douwan.util.AppSession;

public class EventHub {

    private static EventNotifier notifier;

    public static void notifyListeners() {
        if (notifier != null) {
            notifier.notifyListeners();
        }
    }

    public static void addListener(EventNotifier.Listener listener) {
        if (notifier == null) {
            // AppSession.setAppContext must have run before this point, because the notifier's
            // handler is built from that context.
            notifier = new EventNotifier(AppSession.getAppContext());
        }

        notifier.addListener(listener);
    }

    public static void removeListener(EventNotifier.Listener listener) {
        if (notifier != null) {
            notifier.removeListener(listener);
        }
    }
}
