/*
 * Main-thread broadcaster whose signal carries a list of string ids. addListener and
 * removeListener edit the list under the object's lock, and notifyListeners posts a task that
 * hands the same ids list to every listener.
 */
package com.ellelor.douwan.event2;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class TextEventNotifier {

    public interface Listener {
        void onNotify(List<String> ids);
    }

    private Handler handler;
    private List<Listener> listeners = new ArrayList<>();

    public TextEventNotifier(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    synchronized public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized public void notifyListeners(List<String> ids) {
        handler.post(() -> {
            // The loop runs over a fresh copy so that onNotify may unregister itself; the ids
            // object is passed to each listener as given, not copied.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onNotify(ids);
            }
        });
    }

    synchronized public void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
