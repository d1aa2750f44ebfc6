/*
 * Global debounce: isFastClick reports whether less than 500 ms of uptime has passed since the
 * previous call from anywhere in the app. For example, calls at 1000 and 1300 ms return true on
 * the second call.
 */
package com.ellelor.douwan.util;

import android.os.SystemClock;

public class DoubleClickGuard {
    // Starts a full interval back, so the first click is never taken for a double click, even
    // right after boot.
    private static long lastClickTime = -500;

    public static boolean isFastClick() {
        long cur = SystemClock.uptimeMillis();
        long last = lastClickTime;
        lastClickTime = cur;
        return (cur - last) < 500;
    }
}
