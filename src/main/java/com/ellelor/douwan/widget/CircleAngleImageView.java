/*
 * Clips the whole view, background included, to a rounded rectangle on every draw.
 */
package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellelor.douwan.util.ScreenUtil;

/**
 * An image view with rounded corners (10 dp).
 */
public class CircleAngleImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * Converted once at construction with the system density; 10 dp is 30 px at density 3.
     */
    private final float radius = ScreenUtil.dp2px(10);

    public CircleAngleImageView(Context context) {
        this(context, null);
    }

    public CircleAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Rebuilt on every draw, so the rounded rectangle follows the current size. Clipping in
        // draw rather than onDraw also clips the background.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from reaching whatever the parent draws next.
        canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restore();
    }
}
