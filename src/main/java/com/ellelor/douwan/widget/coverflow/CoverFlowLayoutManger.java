package com.ellelor.douwan.widget.coverflow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items of a RecyclerCoverFlow out in a row, the centred one full size and the others
 * smaller with their distance from the centre.
 */
public class CoverFlowLayoutManger extends LinearLayoutManager {
    private static final float MIN_SCALE = 0.75f;

    private int pendingCentre = RecyclerView.NO_POSITION;

    public CoverFlowLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
    }

    /**
     * Brings the item to the middle of the row, also before the first layout.
     */
    @Override
    public void scrollToPosition(int position) {
        pendingCentre = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        final int position = pendingCentre;
        View item = position != RecyclerView.NO_POSITION ? findViewByPosition(position) : null;
        if (item != null) {
            pendingCentre = RecyclerView.NO_POSITION;
            final int offset = (getWidth() - getDecoratedMeasuredWidth(item)) / 2;
            postOnAnimation(() -> scrollToPositionWithOffset(position, offset));
        }
        scaleItems();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleItems();
        return scrolled;
    }

    private void scaleItems() {
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distance = Math.min(1f, Math.abs(centre - childCentre) / Math.max(1f, centre));
            float scale = 1f - (1f - MIN_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
