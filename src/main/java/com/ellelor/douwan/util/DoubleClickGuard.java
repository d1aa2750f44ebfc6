package com.ellelor.douwan.util;

import android.os.SystemClock;

public class DoubleClickGuard {
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long cur = SystemClock.uptimeMillis();
        long last = lastClickTime;
        lastClickTime = cur;
        return (cur - last) < 500;
    }
}
