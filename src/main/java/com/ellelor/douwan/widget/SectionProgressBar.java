/*
 * Draws a horizontal progress bar that recorded marks split into sections. Progress and marks
 * share a scale from 0 to maxProgress, 20000 by default, and onDraw maps each value to x = width *
 * value / maxProgress. updateProgress moves the fill and can record the new value as a mark.
 * removeLastMark rewinds the fill to the last mark and drops that mark. highlight paints the span
 * since the last mark in a red tone until the next change. Each state change calls invalidate, so
 * the next draw shows it.
 */
package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可分段的进度条。
 */
public class SectionProgressBar extends View {

    private final int sectionWidth;
    private final int sectionGap;
    private final int markerSize;

    private Paint paint;

    private final int strokeWidth = 10;
    private final int minProgress = 0;
    private final int defaultMax = 20000;
    private final int defaultProgress = 0;

    private final int activeColor = Color.parseColor("#FFFFFF");
    private final int inactiveColor = Color.parseColor("#4DFBFBFB");
    private float originX, originY;
    RectF trackRect;
    RectF markRect;

    /**
     * Mark values in the order they were recorded; removeLastMark treats the list as a stack.
     */
    private List<Integer> marks; // section marks
    private int progress = 0;
    private int maxProgress = 20000;
    /**
     * Bar height in pixels from the view's top edge; the track, the fill and the mark lines all
     * span it.
     */
    private float barHeight = 10;

    private int progressColor = activeColor;
    private int trackColor = inactiveColor;
    private int fillColor = progressColor;
    private int markColor = Color.GRAY;

    private float labelHeight = 30;

    /**
     * Set by highlight and cleared by updateProgress, removeLastMark and reset, so a highlight
     * lasts only until the bar next changes.
     */
    private boolean highlighted;
    private boolean undoing; // whether user is undoing markers

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        sectionWidth = 50;
        sectionGap = 20;
        markerSize = 30;

        initPaint(context, attrs, defStyleAttr);
    }

    private void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint();
        trackRect = new RectF();
        markRect = new RectF();
        marks = new ArrayList<>();

        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    public void highlight() {
        highlighted = true;
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /**
     * @param useCurrentPos -- use currentPos as the newest sectionMark
     */
    public void updateProgress(int progress, boolean useCurrentPos) {
        highlighted = false;
        undoing = false;
        // Values above maxProgress are ignored entirely, leaving progress and marks unchanged;
        // with useCurrentPos the accepted value is also recorded as a mark.
        if (progress <= maxProgress) {
            this.progress = progress;
            if (useCurrentPos) {
                marks.add(progress);
            }
            invalidate();
        }
    }

    /**
     * Rewinds progress to the last mark and removes that mark, or sets progress to 0 when there
     * are no marks. For example, with marks [4000, 9000] and progress 12000, one call leaves
     * progress 9000 and marks [4000].
     */
    public void removeLastMark() {
        highlighted = false;
        undoing = true;
        if (marks.size() > 0) {
            if (marks.size() == 0) {
                progress = 0;
            } else {
                progress = marks.get(marks.size() - 1);
            }
            marks.remove(marks.size() - 1);
        } else { // size == 0
            progress = 0;
        }
        invalidate();
    }

    /**
     * Reset mark and progress.
     */
    public void reset() {
        progress = 0;
        undoing = false;
        highlighted = false;
        marks.clear();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);
        // The origin is reset on every draw, so the bar always sits at the view's top-left.
        originX = 0;
        originY = 0;
        canvas.drawRect(originX, originY, getWidth(), barHeight, paint);
        // update current position
        paint.setColor(progressColor);
        // The fill covers the progress fraction of the view width: progress 5000 of 20000 on a
        // 1000 px view fills 250 px.
        canvas.drawRect(originX, originY, getWidth() * ((float) progress / maxProgress), barHeight, paint);

        // draw section marks
        paint.setStrokeWidth(2);
        paint.setColor(markColor);
        if (marks.size() > 0) {
            for (int i = 0; i < marks.size(); i++) {
                canvas.drawLine(getWidth() * ((float) marks.get(i) / maxProgress), originY,
                        getWidth() * ((float) marks.get(i) / maxProgress), originY + barHeight - originY, paint);
            }
        }
        // The highlight runs from the last mark to the current progress, or from the start when
        // there are no marks. It is painted after the marks so it sits on top.
        if (highlighted) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.parseColor("#FE2C54"));
            if (marks.size() > 0) {
                canvas.drawRect(getWidth() * ((float) marks.get(marks.size() - 1) / maxProgress), originY,
                        getWidth() * ((float) progress / maxProgress), barHeight, paint);
            } else {
                canvas.drawRect(originX, originY, getWidth() * ((float) progress / maxProgress), barHeight, paint);
            }
        }
    }
}
