/*
 * Gives typed access to the PK screen's game view, title bar, rank view and count view, and binds
 * no values to them. setVariable refuses every id and executeBindings only clears the dirty flags,
 * so all content is set by whoever holds these fields.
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
import android.widget.TextView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.pk.view.PkGameView;
import com.ellelor.douwan.ui.pk.view.PkTitleLayout;

/**
 * Binds the PK game screen: the stage, the title bar with the PK title and the start countdown.
 */
public class ActivityPkBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These four ids take slots 1 to 4 of the mapBindings array, matching the casts in the
        // constructor.
        sViewsWithIds.put(R.id.pk_game_view, 1);
        sViewsWithIds.put(R.id.pk_title_bar, 2);
        sViewsWithIds.put(R.id.pk_rank_view, 3);
        sViewsWithIds.put(R.id.pk_count_view, 4);
    }

    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final PkGameView gameView;
    @NonNull
    public final LinearLayout titleBar;
    @NonNull
    public final PkTitleLayout rankView;
    @NonNull
    public final TextView countView;
    private long dirtyFlags = -1L;

    public ActivityPkBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (FrameLayout) bindings[0];
        // Only the root's tag is cleared; the other views are found by id, so their tags are left
        // alone.
        this.rootLayout.setTag(null);
        this.gameView = (PkGameView) bindings[1];
        this.titleBar = (LinearLayout) bindings[2];
        this.rankView = (PkTitleLayout) bindings[3];
        this.countView = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityPkBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_pk_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPkBinding(bindingComponent, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable belongs to this layout, so every id returns false.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass; after it, hasPendingBindings reports false until
        // invalidateAll raises the flags again.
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
            // 3 marks the binding dirty only so that hasPendingBindings and the rebind cycle
            // behave as they do in the other layouts; the pass itself writes nothing.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
