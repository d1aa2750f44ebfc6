/*
 * Binds a FrameLayout root holding six ImageViews for the layout tagged
 * "layout/bubble_anim_view_0" and exposes the images as public fields. There are no variables or
 * listeners, so the binding cycle tracks a single dirty bit. invalidateAll sets that bit and
 * requests a rebind, and executeBindings clears it without touching any view.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellelor.douwan.R;

public class BubbleAnimViewBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    public final ImageView bubble1;
    @NonNull
    public final ImageView bubble2;
    @NonNull
    public final ImageView bubble3;
    @NonNull
    public final ImageView bubble4;
    @NonNull
    public final ImageView bubble5;
    @NonNull
    public final ImageView bubble6;
    // bit 0: full rebind pending
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout rootLayout;

    static {
        // Maps each child view id to its slot in the array that mapBindings returns. Slot 0 is
        // kept for the root, so the six images take slots 1 to 6.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.f1, 1);
        viewsWithIds.put(R.id.f2, 2);
        viewsWithIds.put(R.id.f3, 3);
        viewsWithIds.put(R.id.f4, 4);
        viewsWithIds.put(R.id.f5, 5);
        viewsWithIds.put(R.id.f6, 6);
    }

    public BubbleAnimViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 sets every bit until invalidateAll replaces the value with 1 at the end of the
        // constructor.
        this.mDirtyFlags = -1;
        // 7 is the slot count: the root plus six images.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds);
        this.bubble1 = (ImageView) bindings[1];
        this.bubble2 = (ImageView) bindings[2];
        this.bubble3 = (ImageView) bindings[3];
        this.bubble4 = (ImageView) bindings[4];
        this.bubble5 = (ImageView) bindings[5];
        this.bubble6 = (ImageView) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        // Only the root's tag is cleared. Its layout tag has already been checked by bind, and
        // setRootTag then registers this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static BubbleAnimViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not exactly this layout marker, including a view with a null tag,
        // makes bind throw instead of mapping the wrong layout.
        if ("layout/bubble_anim_view_0".equals(view.getTag())) {
            return new BubbleAnimViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Clearing the flags is the only effect, so hasPendingBindings reports false until
            // invalidateAll runs again.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 1 instead of or-ing it in; since only one bit is in use, the result is the
            // same.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
