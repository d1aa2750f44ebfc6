package com.ellelor.douwan.widget.coverflow;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal cover flow of items that settles with one item in the middle.
 */
public class RecyclerCoverFlow extends RecyclerView {
    private final CoverFlowLayoutManger layoutManager;

    public RecyclerCoverFlow(Context context) {
        this(context, null);
    }

    public RecyclerCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new CoverFlowLayoutManger(context);
        setLayoutManager(layoutManager);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public CoverFlowLayoutManger getCoverFlowLayout() {
        return layoutManager;
    }
}
