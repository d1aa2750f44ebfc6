/*
 * Binds a dialog view made of two layouts to a RechargePresenter and its Dialog, so a tap on the
 * second layout asks the presenter to dismiss that dialog. The one click listener is built in the
 * constructor and attached on a full invalidation. The presenter and dialog are read only when a
 * tap arrives, so they can be set in either order and after the binding exists.
 */
package com.ellelor.douwan.binding;

import android.app.Dialog;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.douwan.ui.presenter.RechargePresenter;

public class BindAccountSecondDialogLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout firstLayout;
    @NonNull
    private final LinearLayout secondLayout;
    // variables
    @Nullable
    private com.ellelor.douwan.ui.presenter.RechargePresenter presenter;
    @Nullable
    private android.app.Dialog dialog;
    // listeners
    private final View.OnClickListener clickListener;
    /**
     * Bit 1 marks the presenter, bit 2 the dialog and bit 4 a full invalidation. Only bit 4 leads
     * to any view work.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    public BindAccountSecondDialogLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.firstLayout = (LinearLayout) bindings[0];
        this.firstLayout.setTag((Object) null);
        this.secondLayout = (LinearLayout) bindings[1];
        this.secondLayout.setTag((Object) null);
        setRootTag(root);
        // Uses the single source id 1. The callback does not branch on it.
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        RechargePresenter presenter = this.presenter;
        Dialog dialog = this.dialog;
        // The listener is attached only on the full-invalidation bit. Setting the presenter or the
        // dialog requests a pass that changes nothing on screen.
        if ((dirtyFlags & 4) != 0) {
            this.secondLayout.setOnClickListener(this.clickListener);
        }
    }

    public void setPresenter(@Nullable RechargePresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // 34 and 10 are the ids that setVariable routes to setPresenter and setDialog.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Both fields are read at tap time. With no presenter the tap is dropped, while a null
        // dialog is still passed to dismissDialog.
        RechargePresenter presenter = this.presenter;
        Dialog dialog = this.dialog;
        boolean callbackArg_01 = presenter != null;
        if (callbackArg_01) {
            presenter.dismissDialog(dialog);
        }
    }

    @NonNull
    public static BindAccountSecondDialogLayoutBinding bind(@NonNull View $view, @Nullable DataBindingComponent $extra) {
        // Only a root tagged for this layout is accepted. Any other tag, null included, throws.
        if ("layout/bind_account_second_dialog_layout_0".equals($view.getTag())) {
            return new BindAccountSecondDialogLayoutBinding($extra, $view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + $view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false, and a value of the wrong type for id 10 or 34 fails the cast.
        boolean variableSet = true;
        switch (variableId) {
            case 10:
                setDialog((Dialog) variable);
                break;
            case 34:
                setPresenter((RechargePresenter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
}
