/*
 * Keeps an ordered list of listeners and delivers a signal to them on the main thread.
 * notifyListeners only posts a task, and that task copies the list when it runs, so listeners
 * added before it runs are called as well.
 */
package com.ellelor.douwan.event2;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class EventNotifier {

    public interface Listener {
        void onNotify();
    }

    private Handler handler;
    private List<Listener> listeners = new ArrayList<>();

    public EventNotifier(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    synchronized public void notifyListeners() {
        handler.post(() -> {
            // The copy lets a listener add or remove listeners from inside onNotify without
            // disturbing the loop.
            List<Listener> tempList = new ArrayList<>(listeners.size());
            tempList.addAll(listeners);

            for (Listener listener : tempList) {
                listener.onNotify();
            }
        });
    }

    synchronized public void addListener(Listener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per signal.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized public void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
