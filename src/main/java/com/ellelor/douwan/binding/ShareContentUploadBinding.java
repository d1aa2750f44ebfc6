/*
 * Binds a layout whose only mapped view is its root LinearLayout and puts no data on any view.
 * setPresenter only stores the listener, without marking a dirty bit or requesting a rebind, so
 * setting it causes no view work. The constructor's invalidateAll schedules one rebind, whose
 * executeBindings only clears the dirty bits. hasPendingBindings reports true until that pass has
 * run.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.share.ShareActionListener;

public class ShareContentUploadBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    @Nullable
    private ShareActionListener presenter;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ShareContentUploadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // a single-slot array: index 0 is the root layout, which is all this binding keeps.
        this.rootLayout = (LinearLayout) mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds)[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ShareContentUploadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ShareContentUploadBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // inflated with a null parent and attachToRoot false, so the caller attaches the returned
        // root view to a parent itself.
        return bind(inflater.inflate(R.layout.share_content_upload, null, false), bindingComponent);
    }

    @NonNull
    public static ShareContentUploadBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // a view lacking this layout's tag, a null tag included, ends in a RuntimeException
        // instead of a binding.
        if ("layout/share_content_upload_0".equals(view.getTag())) {
            return new ShareContentUploadBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setPresenter(@Nullable ShareActionListener presenter) {
        // no dirty bit is set here, so storing a presenter leaves hasPendingBindings unchanged.
        this.presenter = presenter;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // id 11 is the only variable accepted; any other id returns false, and a value of another
        // type throws ClassCastException.
        if (11 == variableId) {
            setPresenter((ShareActionListener) variable);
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
            // resetting the bits is the whole effect of this pass: it ends the pending state that
            // invalidateAll set.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // true from construction until the first executeBindings, because invalidateAll leaves
            // a nonzero value.
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // any nonzero value marks the binding pending, and requestRebind schedules the pass
            // that clears it.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }
}
