/*
 * Sends each of six views round its own closed loop, built from two quadratic curves, while the
 * view spins a full turn, repeating forever. animateOrbits reads pixel sizes from resources,
 * builds one path per view and starts one animator for each. The animators are kept in a shared
 * list, so stop can cancel them and start can run them again.
 */
package com.ellelor.douwan.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.douwan.R;

import java.util.ArrayList;
import java.util.List;

public class FloatAnimator {

    private List<ViewAnimator> animators = new ArrayList<>();

    /**
     * Pixel sizes read by loadDimensions; they are zero until animateOrbits has run, and they
     * serve only as orbit coordinates.
     */
    private int dimen233;
    private int dimen200;
    private int dimen17;
    private int dimen67;
    private int dimen167;
    private int dimen33;
    private int dimen100;
    private int dimen333;
    private int dimen217;
    private int dimen317;
    private int dimen350;
    private int dimen117;
    private int dimen283;
    private int dimen383;
    private int dimen267;
    private int dimen300;
    private int dimen500;
    private int dimen550;
    private int dimen450;
    private int dimen567;
    private int dimen577;
    private int dimen203;
    private int dimen207;
    private int dimen557;

    private void loadDimensions(Context context) {
        dimen233 = context.getResources().getDimensionPixelSize(R.dimen.dp233);
        dimen200 = context.getResources().getDimensionPixelSize(R.dimen.dp200);
        dimen17 = context.getResources().getDimensionPixelSize(R.dimen.dp17);
        dimen67 = context.getResources().getDimensionPixelSize(R.dimen.dp67);
        dimen167 = context.getResources().getDimensionPixelSize(R.dimen.dp167);
        dimen33 = context.getResources().getDimensionPixelSize(R.dimen.dp33);
        dimen100 = context.getResources().getDimensionPixelSize(R.dimen.dp100);
        dimen333 = context.getResources().getDimensionPixelSize(R.dimen.dp333);
        dimen217 = context.getResources().getDimensionPixelSize(R.dimen.dp217);
        dimen317 = context.getResources().getDimensionPixelSize(R.dimen.dp317);
        dimen350 = context.getResources().getDimensionPixelSize(R.dimen.dp350);
        dimen117 = context.getResources().getDimensionPixelSize(R.dimen.dp117);
        dimen283 = context.getResources().getDimensionPixelSize(R.dimen.dp283);
        dimen383 = context.getResources().getDimensionPixelSize(R.dimen.dp383);
        dimen267 = context.getResources().getDimensionPixelSize(R.dimen.dp267);
        dimen300 = context.getResources().getDimensionPixelSize(R.dimen.dp300);
        dimen500 = context.getResources().getDimensionPixelSize(R.dimen.dp500);
        dimen550 = context.getResources().getDimensionPixelSize(R.dimen.dp550);
        dimen450 = context.getResources().getDimensionPixelSize(R.dimen.dp450);
        dimen567 = context.getResources().getDimensionPixelSize(R.dimen.dp567);
        dimen577 = context.getResources().getDimensionPixelSize(R.dimen.dp577);
        dimen203 = context.getResources().getDimensionPixelSize(R.dimen.dp203);
        dimen207 = context.getResources().getDimensionPixelSize(R.dimen.dp207);
        dimen557 = context.getResources().getDimensionPixelSize(R.dimen.dp557);
    }

    /**
     * The path runs from the start point to the end point and back to the start, so one pass is a
     * closed loop. The animator drives a value from 0 to the path length while it rotates the view
     * 360 degrees over the same duration. With infinite RESTART repeats, each new pass begins at
     * the point where the last one ended, so there is no jump. The animator is started here at
     * once and is also stored for start and stop.
     */
    private void startOrbit(View view, int startX, int startY, int controlX1, int controlY1, int endX, int endY, int controlX2, int controlY2, int duration) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo(controlX1, controlY1, endX, endY);
        path.quadTo(controlX2, controlY2, startX, startY);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        ViewAnimator animator = ViewAnimator.animate(view)
                .custom((v, value) -> moveAlongPath(pathMeasure, v, value), 0f, pathMeasure.getLength())
                .andAnimate(view).rotation(360f)
                .duration((long) duration)
                .interpolator(new LinearInterpolator()).repeatCount(ValueAnimator.INFINITE).repeatMode(ValueAnimator.RESTART)
                .start();
        animators.add(animator);
    }

    //移动view
    private void moveAlongPath(PathMeasure pathMeasure, View view, float value) {
        // getPosTan turns a distance along the path into an x, y point. These are applied as
        // translations, so the orbit coordinates are offsets from the view's laid-out position,
        // not screen positions.
        float[] temp = new float[2];
        pathMeasure.getPosTan(value, temp, null);
        float x = temp[0];
        float y = temp[1];
        ViewCompat.setTranslationX(view, x);
        ViewCompat.setTranslationY(view, y);
    }

    public void start() {
        for (ViewAnimator animator : animators) {
            animator.start();
        }
    }

    /**
     * With fewer than six views this does nothing, and views past the sixth are ignored. Each call
     * appends six more animators to the list without clearing earlier ones.
     */
    public void animateOrbits(View... views) {
        if (views.length < 6) {
            return;
        }
        loadDimensions(views[0].getContext());
        // Example: the first view starts at (dp233, dp17), bends through (dp200, dp67) to (dp167,
        // dp17), then bends through (dp200, -dp33) back to the start, one loop every 8000 ms.
        startOrbit(views[0],
                dimen233, dimen17, dimen200, dimen67,
                dimen167, dimen17, dimen200, -dimen33, 8000);
        startOrbit(views[1],
                -dimen33, dimen33, -dimen17, dimen100,
                0, dimen33, -dimen17, 0, 6000);
        startOrbit(views[2],
                dimen233, dimen333, dimen217, dimen317,
                dimen200, dimen333, dimen217, dimen350, 4000);
        startOrbit(views[3],
                dimen200, dimen567, dimen203, dimen577,
                dimen207, dimen567, dimen203, dimen557, 4000);
        startOrbit(views[4],
                -dimen167, dimen333, -dimen117, dimen283,
                -dimen67, dimen333, -dimen117, dimen383, 10000);
        startOrbit(views[5],
                dimen300, dimen500, dimen283, dimen550,
                dimen267, dimen500, dimen283, dimen450, 8000);
    }

    /**
     * Animators stay in the list after cancelling, so start can run the same orbits again.
     */
    public void stop() {
        for (ViewAnimator animator : animators) {
            animator.cancel();
        }
    }

}
