/*
 * Draws a two-panel background whose panels slide in from opposite sides or slide back out. start
 * runs animationTask, which reposts itself every speed milliseconds while running; each tick moves
 * offset forward by a tenth of the screen width when compose is true, or back by four tenths
 * otherwise, and invalidates. onDraw clamps offset to 0..screenWidth and fills a top and a bottom
 * quadrilateral with gradient shaders. All geometry uses ScreenUtil's screen size, not the view's
 * own size.
 */
package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.douwan.util.ScreenUtil;

public class MatchBgView extends View {

    private Paint paint;
    /**
     * Delay in milliseconds between animation ticks.
     */
    private int speed = 30;
    private boolean running;
    /**
     * An int, so the float step is truncated: at screen width 1080 each compose tick adds 108,
     * reaching full width in 10 ticks, while going back runs 1080, 648, 216, then -216, which
     * onDraw clamps to 0.
     */
    private int offset;

    /**
     * True makes panels grow in from offset 0; false makes them shrink from full width.
     */
    private boolean compose;

    private Shader topShader;
    private Shader bottomShader;


    public MatchBgView(Context context) {
        this(context, null);
    }

    public MatchBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setStyle(Paint.Style.FILL);

        compose = true;
        // Each gradient spans half the screen height, top 0 to h/2 and bottom h/2 to h; CLAMP
        // repeats the end colours beyond that span.
        topShader = new LinearGradient(0, 0, 0, ScreenUtil.screenHeight / 2, new int[]{0xFF34155D, 0xFF471759}, null, Shader.TileMode.CLAMP);
        bottomShader = new LinearGradient(0, ScreenUtil.screenHeight / 2, 0, ScreenUtil.screenHeight, new int[]{0xFF39388D, 0xFF2C245A}, null, Shader.TileMode.CLAMP);
    }

    /**
     * The guard keeps a second callback chain from starting, which would double the step rate; a
     * tick still posted from before a stop is dropped for the same reason.
     */
    public void start() {
        if (!running) {
            running = true;
            removeCallbacks(animationTask);
            animationTask.run();
        }
    }

    /**
     * Only clears the flag; the next scheduled tick sees it, draws nothing new and does not
     * repost.
     */
    public void stop() {
        running = false;
    }

    private Runnable animationTask = new Runnable() {

        @Override
        public void run() {
            if (running) {
                if (compose) {
                    offset += ScreenUtil.screenWidth * 0.1f;
                }else {
                    offset -= ScreenUtil.screenWidth * 0.4f;
                }
                invalidate();
                postDelayed(animationTask, speed);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        if (compose) {
            // Writing the clamp back keeps offset within range, so the next tick starts from the
            // edge.
            if (offset >= ScreenUtil.screenWidth) {
                offset = ScreenUtil.screenWidth;
            }
        }else {
            if (offset <= 0) {
                offset = 0;
            }
        }
        // Top panel grows from the left edge, bottom panel from the right, split along a slanted line
        Path path1 = new Path();
        path1.moveTo(0, 0);
        path1.lineTo(offset, 0);
        // The panels' inner edge has slope 0.42: at width 1080 and height 1920 with full offset,
        // it runs from y 733.2 on the right to 1186.8 on the left, and the bottom panel starts at
        // those same two points, so the panels meet on one line.
        path1.lineTo(offset, ScreenUtil.screenHeight/2 - ScreenUtil.screenWidth/2 * 0.42f);
        path1.lineTo(0, ScreenUtil.screenHeight/2 - ScreenUtil.screenWidth/2 * 0.42f + offset * 0.42f);
        path1.lineTo(0, 0);
        path1.close();

        paint.setShader(topShader);
        canvas.drawPath(path1, paint);

        Path path2 = new Path();
        path2.moveTo(ScreenUtil.screenWidth - offset, ScreenUtil.screenHeight/2 + ScreenUtil.screenWidth/2 * 0.42f);
        path2.lineTo(ScreenUtil.screenWidth, ScreenUtil.screenHeight/2 + ScreenUtil.screenWidth/2 * 0.42f - offset * 0.42f);
        path2.lineTo(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        path2.lineTo(ScreenUtil.screenWidth - offset, ScreenUtil.screenHeight);
        path2.lineTo(ScreenUtil.screenWidth - offset, ScreenUtil.screenHeight/2 + ScreenUtil.screenWidth/2 * 0.42f);
        path2.close();

        paint.setShader(bottomShader);
        canvas.drawPath(path2, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * A set colour fills both panels in place of their gradients.
     */
    public void setColor(int color) {
        paint.setColor(color);
        topShader = null;
        bottomShader = null;
    }

    /**
     * Resets offset to the start edge for the new direction; it does not start the animation.
     */
    public void setCompose(boolean compose) {
        this.compose = compose;
        if (this.compose) {
            this.offset = 0;
        }else {
            this.offset = ScreenUtil.screenWidth;
        }
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Called from the constructor before the shaders exist; it affects only the paint's fill
     * style.
     */
    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }
}
