package com.ellelor.douwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a count down from a number of seconds, one number a second, and hides itself when it
 * ends. The listener hears each number shown and the end.
 */
public class CountDownView extends TextView {
    private CountDownStatusListener listener;
    private int lastCount;
    private boolean countingDown;
    private final Runnable tick = this::onTick;

    public interface CountDownStatusListener {
        void onCountDownTick(int lastCount);

        void onCountDownFinish();
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownStatusListener(CountDownStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Starts again from seconds, dropping a count down that is running.
     */
    public void startCountDown(int seconds) {
        removeCallbacks(tick);
        countingDown = true;
        lastCount = seconds;
        setVisibility(View.VISIBLE);
        showCount();
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    /**
     * Stops and hides the count down without telling the listener.
     */
    public void cancelCountDown() {
        removeCallbacks(tick);
        countingDown = false;
        setVisibility(View.GONE);
    }

    private void showCount() {
        setText(String.valueOf(lastCount));
        if (listener != null) {
            listener.onCountDownTick(lastCount);
        }
        postDelayed(tick, 1000);
    }

    private void onTick() {
        lastCount--;
        if (lastCount > 0) {
            showCount();
        } else {
            cancelCountDown();
            if (listener != null) {
                listener.onCountDownFinish();
            }
        }
    }
}
