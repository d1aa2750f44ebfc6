/*
 * Wires the disconnect dialog's single confirm button to the presenter, and keeps the presenter
 * and the dialog it passes along. The constructor finds the root and the button, creates a click
 * listener with source ID 1 and calls invalidateAll, so the first executeBindings pass attaches
 * that listener to the button. Later setPresenter or setDialog calls only store the value and set
 * bit 1. Nothing on screen depends on them, because _internalCallbackOnClick reads both fields at
 * click time, so either may be set before or after the first bind.
 */
package com.ellelor.douwan.databinding;

import android.app.Dialog;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.ui.presenter.PkEnterPresenter;

/**
 * Binds the PK disconnect dialog; its button closes it.
 */
public class DisconnectDialogLayoutBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView confirmButton;
    @Nullable
    private PkEnterPresenter presenter;
    @Nullable
    private Dialog dialog;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows it to 3 (bits 1 and 2).
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;

    public DisconnectDialogLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.confirmButton = (TextView) bindings[1];
        this.confirmButton.setTag(null);
        setRootTag(root);
        // Source ID 1 is the case that _internalCallbackOnClick switches on.
        this.clickListener1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static DisconnectDialogLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Refuses any view whose tag names another layout, so a wrong view fails at once with its
        // tag in the message rather than at a later cast.
        if (!"layout/disconnect_dialog_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DisconnectDialogLayoutBinding(bindingComponent, view);
    }

    public void setPresenter(@Nullable PkEnterPresenter presenter) {
        this.presenter = presenter;
        // The field is written before the lock, and executeBindings snapshots and clears the flags
        // under the same lock. A set that races a bind pass is therefore either included in it or
        // leaves bit 1 for another pass.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (34 == variableId) {
            setPresenter((PkEnterPresenter) variable);
        } else if (10 == variableId) {
            setDialog((Dialog) variable);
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
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                // A click before setPresenter does nothing, and a dialog never set is passed on as
                // null.
                if (presenter != null) {
                    presenter.dismissDialog(dialog);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 2 is the first pass after construction or invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            this.confirmButton.setOnClickListener(this.clickListener1);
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
