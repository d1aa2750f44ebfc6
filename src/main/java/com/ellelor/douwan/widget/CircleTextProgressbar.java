package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round countdown: a filled inner circle, an outline, a progress arc and the text in the
 * middle. start() moves the progress one unit (of 100) every timeMillis / 100 ms, down to 0 for
 * COUNT_BACK or up to 100 for COUNT, and reports each value to the listener.
 */
public class CircleTextProgressbar extends TextView {

    /**
     * COUNT goes from 0 to 100, COUNT_BACK from 100 to 0.
     */
    public enum ProgressType {
        COUNT,
        COUNT_BACK
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stepTask = this::step;

    private ProgressType progressType = ProgressType.COUNT_BACK;
    private int outLineColor = Color.BLACK;
    private int outLineWidth = 2;
    private int inCircleColor = Color.TRANSPARENT;
    private int progressColor = Color.BLUE;
    private int progressLineWidth = 8;
    private long timeMillis = 3000;
    private int progress = 100;
    private int listenerWhat;
    private OnCountdownProgressListener listener;

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        outLineWidth = Math.max(1, (int) (1 * density));
        progressLineWidth = Math.max(1, (int) (3 * density));
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /**
     * The length of a whole run from start().
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * Sets the progress (0 to 100) and redraws.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The listener gets what back with each progress value.
     */
    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    /**
     * Starts from the current progress.
     */
    public void start() {
        stop();
        handler.postDelayed(stepTask, Math.max(1, timeMillis / 100));
    }

    public void stop() {
        handler.removeCallbacks(stepTask);
    }

    private void step() {
        boolean countBack = progressType == ProgressType.COUNT_BACK;
        setProgress(countBack ? progress - 1 : progress + 1);
        boolean running = countBack ? progress > 0 : progress < 100;
        // Scheduled before the listener runs, so a stop() inside the listener wins.
        if (running) {
            handler.postDelayed(stepTask, Math.max(1, timeMillis / 100));
        }
        if (listener != null) {
            listener.onProgress(listenerWhat, progress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - outLineWidth;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        float arcInset = progressLineWidth / 2f + outLineWidth;
        arcRect.set(cx - size / 2f + arcInset, cy - size / 2f + arcInset,
                cx + size / 2f - arcInset, cy + size / 2f - arcInset);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, paint);

        super.onDraw(canvas);
    }

    /**
     * Gets each progress value while the countdown runs.
     */
    public interface OnCountdownProgressListener {

        void onProgress(int what, int progress);
    }
}
