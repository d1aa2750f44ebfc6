/*
 * Holds the three answer-row views of the answer popup and accepts a PkManager for them. The
 * constructor finds the root by its binding tag and the three PkAnswerPopItemView rows by id, then
 * calls invalidateAll. setPkManager, reached directly or through setVariable with ID 85, stores
 * the manager, sets bit 1 and requests a rebind. executeBindings only clears the flags, so nothing
 * in this class fills the rows; callers reach them through the public firstItem, secondItem and
 * thirdItem fields.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.view.PkAnswerPopItemView;

/**
 * Binds the PK answer popup: three answer rows.
 */
public class PkAnswerPopBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The three rows land in slots 1 to 3 of the mapBindings array, matching the casts in the
        // constructor, which is why the array size passed there is 4.
        sViewsWithIds.put(R.id.first_item, 1);
        sViewsWithIds.put(R.id.second_item, 2);
        sViewsWithIds.put(R.id.third_item, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final PkAnswerPopItemView firstItem;
    @NonNull
    public final PkAnswerPopItemView secondItem;
    @NonNull
    public final PkAnswerPopItemView thirdItem;
    @Nullable
    private PkManager pkManager;
    /**
     * Starts with all bits set; the constructor's invalidateAll sets 3, and the first pass clears
     * it to 0.
     */
    private long dirtyFlags = -1L;

    public PkAnswerPopBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.firstItem = (PkAnswerPopItemView) bindings[1];
        this.secondItem = (PkAnswerPopItemView) bindings[2];
        this.thirdItem = (PkAnswerPopItemView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static PkAnswerPopBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/pk_answer_pop_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkAnswerPopBinding(bindingComponent, view);
    }

    public void setPkManager(@Nullable PkManager pkManager) {
        this.pkManager = pkManager;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other ID returns false, and a non-null value of another type throws
        // ClassCastException at the cast.
        if (85 == variableId) {
            setPkManager((PkManager) variable);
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
