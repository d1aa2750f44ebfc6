/*
 * Binds a popup with share, bottom and delete rows plus an arrow icon, driven by a VideoPresenter,
 * a VideoInfo and a selected flag. The three rows get click listeners on the full rebind. Each
 * click reads video and listener at that moment and calls shareVideo, downloadVideo or
 * onUseSingChance. The selected flag is the only value that changes the views: it swaps the bottom
 * row's background and shows or hides the arrow and the delete row. setVideo and setListener only
 * mark bits that executeBindings does not test.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.VideoInfo;
import com.ellelor.douwan.ui.presenter.VideoPresenter;

public class VideoPopWindowBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // All five views carry binding tags, so no id lookup table is needed.
        sViewsWithIds = null;
    }

    @Nullable
    private final View.OnClickListener deleteClickListener;
    /**
     * A primitive that starts as false, so the first full rebind draws the unselected look.
     */
    @Nullable
    private boolean selected;
    @Nullable
    private final View.OnClickListener shareClickListener;
    /**
     * Bits: 0x1 listener, 0x2 selected, 0x4 video, 0x8 full rebind. The mask 0xa means selected
     * changed or full rebind.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener collectClickListener;
    @Nullable
    private VideoInfo video;
    @Nullable
    private VideoPresenter listener;
    @NonNull
    private final ImageView arrowIcon;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout shareLayout;
    @NonNull
    private final LinearLayout bottomLayout;
    @NonNull
    private final LinearLayout deleteLayout;

    public VideoPopWindowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shareLayout = (LinearLayout) bindings[1];
        this.shareLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[2];
        this.bottomLayout.setTag(null);
        this.arrowIcon = (ImageView) bindings[3];
        this.arrowIcon.setTag(null);
        this.deleteLayout = (LinearLayout) bindings[4];
        this.deleteLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.deleteClickListener = new OnClickListener(this, 3);
        this.shareClickListener = new OnClickListener(this, 1);
        this.collectClickListener = new OnClickListener(this, 2);
        invalidateAll();
    }

    @NonNull
    public static VideoPopWindowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/video_pop_window_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoPopWindowBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        VideoInfo video1;
        VideoPresenter listener1;
        final boolean listenerNotNull;
        // sourceId 1 shares the video, 2 (the bottom row) downloads it, and 3 (the delete row)
        // calls onUseSingChance. A click with no listener does nothing, and a null video is passed
        // through.
        switch (sourceId) {
            case 1:
                video1 = video;
                listener1 = listener;
                listenerNotNull = listener1 != null;
                if (listenerNotNull) {
                    listener1.shareVideo(video1);
                }
                break;
            case 2:
                video1 = video;
                listener1 = listener;
                listenerNotNull = listener1 != null;
                if (listenerNotNull) {
                    listener1.downloadVideo(video1);
                }
                break;
            case 3:
                video1 = video;
                listener1 = listener;
                listenerNotNull = listener1 != null;
                if (listenerNotNull) {
                    listener1.onUseSingChance(video1);
                }
                break;
        }
    }

    public void setVideo(@Nullable VideoInfo video) {
        this.video = video;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    public void setListener(@Nullable VideoPresenter listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setListener((VideoPresenter) variable);
        } else if (22 == variableId) {
            // The cast unboxes into setSelected's primitive parameter, so a null value throws
            // NullPointerException and a non-Boolean fails the cast.
            setSelected((Boolean) variable);
        } else if (52 == variableId) {
            setVideo((VideoInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final int arrowIconSelectedViewVISIBLEViewGONE;
        final int deleteLayoutEMPTYCheckSelectedViewVISIBLEViewGONE;
        final Drawable bottomLayoutEMPTYCheckSelectedBottomLayoutDrawableDrawablePopwindowMiddleSelectorBottomLayoutDrawableDrawablePopwindowBottomSelector;
        final VideoPresenter listener1 = listener;
        final boolean selected1 = selected;
        final VideoInfo video1 = video;

        if ((dirtyFlags & 0xaL) != 0) {

            // Only records the chosen branch in bits 0x10 to 0x80 of the local copy. mDirtyFlags
            // is not touched.
            if((dirtyFlags & 0xaL) != 0) {
                if(selected1) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }
                // When selected, the bottom row uses popwindow_middle_selector; when not, it uses
                // popwindow_bottom_selector.
                bottomLayoutEMPTYCheckSelectedBottomLayoutDrawableDrawablePopwindowMiddleSelectorBottomLayoutDrawableDrawablePopwindowBottomSelector = selected1 ?
                        getDrawableFromResource(this.bottomLayout, R.drawable.popwindow_middle_selector)
                        :
                        getDrawableFromResource(this.bottomLayout, R.drawable.popwindow_bottom_selector)
                        ;

                // read selected ? View.VISIBLE : View.GONE
                arrowIconSelectedViewVISIBLEViewGONE = (selected1) ? (View.VISIBLE) : (View.GONE);
                // The arrow and the delete row follow one rule: setSelected(true) makes both
                // VISIBLE, and setSelected(false) makes both GONE.
                deleteLayoutEMPTYCheckSelectedViewVISIBLEViewGONE = (selected1) ? (View.VISIBLE) : (View.GONE);

        } else {
            // Placeholders for when neither bit is set. They are never applied, because the view
            // update below tests the same 0xa mask.
            arrowIconSelectedViewVISIBLEViewGONE = 0;
            bottomLayoutEMPTYCheckSelectedBottomLayoutDrawableDrawablePopwindowMiddleSelectorBottomLayoutDrawableDrawablePopwindowBottomSelector = null;
            deleteLayoutEMPTYCheckSelectedViewVISIBLEViewGONE = 0;
        }
        // Listeners read video and listener when clicked, so they are attached only on a full
        // rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.shareLayout.setOnClickListener(shareClickListener);
            this.bottomLayout.setOnClickListener(collectClickListener);
            this.deleteLayout.setOnClickListener(deleteClickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            ViewBindingAdapter.setBackground(this.bottomLayout, bottomLayoutEMPTYCheckSelectedBottomLayoutDrawableDrawablePopwindowMiddleSelectorBottomLayoutDrawableDrawablePopwindowBottomSelector);
            this.arrowIcon.setVisibility(arrowIconSelectedViewVISIBLEViewGONE);
            this.deleteLayout.setVisibility(deleteLayoutEMPTYCheckSelectedViewVISIBLEViewGONE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 matches both the listener step and the 0xa mask, so a full rebind also redraws
            // the current selected state.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
