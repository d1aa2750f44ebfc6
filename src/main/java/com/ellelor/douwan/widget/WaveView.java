/*
 * Draws expanding, fading circles centred in the view. While running, emitTask adds a Ripple every
 * interval milliseconds; each Ripple records its creation time and derives its radius and alpha
 * from the elapsed fraction of duration through the interpolator. onDraw draws live ripples,
 * removes expired ones, and redraws every 45 ms while any remain, so drawing goes on after stop
 * until the last ripple expires. maxRadius follows the width unless set explicitly.
 */
package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {

    private Paint paint;
    private List<Ripple> ripples = new ArrayList<>();

    private float initialRadius = 50f;
    /**
     * Zero until onSizeChanged runs or setMaxRadius is called.
     */
    private float maxRadius;
    private float maxRadiusRate = 1f;
    private boolean maxRadiusSet;
    private long duration = 2000;
    /**
     * Starts at 0, so the first emit always passes the interval check.
     */
    private long lastEmitTime;
    private int interval = 800;
    private boolean running;
    private Interpolator interpolator = new LinearInterpolator();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setStyle(Paint.Style.FILL);
    }

    private class Ripple {

        private long createdTime;

        {
            createdTime = System.currentTimeMillis();
        }

        public int getAlpha() {
            // Example: duration 2000 and 500 ms elapsed with the linear interpolator gives
            // fraction 0.25, alpha (int) 191.25 = 191, and with maxRadius 300 a radius of 50 + 250
            // * 0.25 = 112.5.
            float fraction = ((System.currentTimeMillis() - createdTime) * 1f) / duration;
            return (int) (255 * (1 - interpolator.getInterpolation(fraction)));
        }

        public float getRadius() {
            float fraction = ((System.currentTimeMillis() - createdTime) * 1f) / duration;
            return initialRadius + (maxRadius - initialRadius) * interpolator.getInterpolation(
                    fraction);
        }
    }

    private void emitRipple() {
        long time = System.currentTimeMillis();
        // Ripples stay at least interval milliseconds apart even if emitTask runs more often than
        // that.
        if (time - lastEmitTime >= interval) {
            Ripple ripple = new Ripple();
            ripples.add(ripple);
            invalidate();

            lastEmitTime = time;
        }
    }

    public void start() {
        if (!running) {
            running = true;
            emitTask.run();
        }
    }

    public void stop() {
        running = false;
    }

    /**
     * Clears the ripples on screen and starts emitting again from the first one.
     */
    public void reset() {
        stop();
        // Dropping the pending tick lets start begin a single chain, and zeroing lastEmitTime
        // makes the first ripple appear at once.
        removeCallbacks(emitTask);
        ripples.clear();
        lastEmitTime = 0;
        invalidate();
        start();
    }

    private Runnable emitTask = new Runnable() {

        @Override
        public void run() {
            if (running) {
                emitRipple();
                postDelayed(emitTask, interval);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            // Expired ripples are removed here, so getAlpha and getRadius are only drawn with a
            // fraction below 1.
            if (System.currentTimeMillis() - ripple.createdTime < duration) {
                paint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ripple.getRadius(), paint);
            } else {
                iterator.remove();
            }
        }
        // The redraw loop sustains itself through postInvalidateDelayed and ends once the list is
        // empty.
        if (ripples.size() > 0) {
            postInvalidateDelayed(45);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Unless setMaxRadius fixed it, maxRadius is half the current width times the rate, so
        // at rate 1 ripples reach the horizontal edges.
        if (!maxRadiusSet) {
            maxRadius = getWidth() / 2.0f * maxRadiusRate;
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    /**
     * Null falls back to a linear interpolator, so the ripple getters always have one.
     */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    /**
     * Once set, onSizeChanged no longer recomputes maxRadius, and setMaxRadiusRate has no further
     * effect.
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;
    }

    /**
     * Takes effect only at the next size change, and only while setMaxRadius has not been called.
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    /**
     * Sets the emit interval in milliseconds, used both as the repost delay and as the minimum
     * spacing between ripples.
     */
    public void setSpeed(int interval) {
        this.interval = interval;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }
}
