/*
 * Gives callers the loading overlay's container view and binds no data to it. The constructor
 * locates the root FrameLayout and, through the id table, the loadingContent LinearLayout, then
 * calls invalidateAll. executeBindings only takes and clears the dirty flags, since there are no
 * variables or listeners to apply.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.ellelor.douwan.R;

/**
 * Binds the loading layer of the matching screen, shown while the questions load.
 */
public class MatchLoadingLayoutBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The view with this id goes into slot 1 of the mapBindings array; it is found by id
        // rather than by a binding tag, so its tag is not cleared in the constructor.
        sViewsWithIds.put(R.id.loading_content, 1);
    }

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final LinearLayout loadingContent;
    private long dirtyFlags = -1L;

    public MatchLoadingLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Exposed as a public field so callers can change the container directly; nothing in this
        // class writes to it.
        this.loadingContent = (LinearLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static MatchLoadingLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/match_loading_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MatchLoadingLayoutBinding(bindingComponent, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Every variable ID is rejected, so callers that set variables generically learn that this
        // layout takes none.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
