/*
 * Shows one nullable string, subjectName, in subjectTitle inside rootLayout. setSubjectName stores
 * the string, sets bit 0x1 under the instance lock and requests a rebind. executeBindings then
 * takes and clears the pending bits and copies the string into the view. There are no observable
 * slots and no click listeners, so a refresh starts from setSubjectName, setVariable or
 * invalidateAll.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class SubjectItemLayoutBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView subjectTitle;
    @Nullable
    private String subjectName;

    public SubjectItemLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable slots, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Two bound views: index 0 is rootLayout and index 1 is subjectTitle.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.subjectTitle = (android.widget.TextView) bindings[1];
        this.subjectTitle.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x2, so the first pass writes the name even if it
        // was never set.
        invalidateAll();
    }

    // Bit 0x1 marks a changed subject name, 0x2 marks a full rebind.
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Sets only 0x2, which the 0x3 mask in executeBindings() includes.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step means a name set during the pass leaves its
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final java.lang.String dataSubjectName = subjectName;
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subjectTitle, dataSubjectName);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 30 returns false and changes nothing. A non-String value fails at the
        // cast.
        if (30 == variableId) {
            setSubjectName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Uses id 30, the only id that setVariable accepts.
     */
    public void setSubjectName(@Nullable java.lang.String SubjectName) {
        this.subjectName = SubjectName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @NonNull
    public static SubjectItemLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag names this layout. Any other view throws before a binding
        // is made.
        if (!"layout/subject_item_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubjectItemLayoutBinding(bindingComponent, view);
    }
}
