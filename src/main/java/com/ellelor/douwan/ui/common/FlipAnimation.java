/*
 * Rotates a view about the horizontal line through its centre, turning it from flat to edge-on at
 * 90 degrees over 800 ms at a steady rate. The nested listener has empty callbacks, so callers can
 * override only the event they want.
 */
package com.ellelor.douwan.ui.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private int centerX;
    private int centerY;
    private Camera camera = new Camera();

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateX(90 * interpolatedTime);
        camera.getMatrix(matrix);
        // Moving the pivot to the view's centre before the camera rotation, and back after it,
        // makes the view turn about its middle rather than its top edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        camera.restore();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        setDuration(800);
        setInterpolator(new LinearInterpolator());
    }

    public static class EmptyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
