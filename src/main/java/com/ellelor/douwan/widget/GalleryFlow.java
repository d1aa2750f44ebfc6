package com.ellelor.douwan.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover-flow gallery: the centred item is drawn full size and the others shrink with their
 * distance from the centre. A listener hears when a touch ends.
 */
public class GalleryFlow extends Gallery {
    private static final float MIN_SCALE = 0.7f;

    private OnTouchUpListener touchUpListener;

    public interface OnTouchUpListener {
        void onTouchUp();
    }

    public GalleryFlow(Context context) {
        this(context, null);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setTouchUpListener(OnTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touchUpListener != null) {
            touchUpListener.onTouchUp();
        }
        return handled;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float centre = getWidth() / 2f;
        float childCentre = child.getLeft() + child.getWidth() / 2f;
        float distance = Math.min(1f, Math.abs(centre - childCentre) / Math.max(1f, centre));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
