package com.ellelor.douwan.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A stopwatch text ("mm:ss"): reset() starts it again from 00:00, stop() holds the time shown.
 */
public class TimerView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private int seconds;

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime();
    }

    public void reset() {
        handler.removeCallbacks(tick);
        seconds = 0;
        showTime();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void onTick() {
        seconds++;
        showTime();
        handler.postDelayed(tick, 1000);
    }

    private void showTime() {
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
