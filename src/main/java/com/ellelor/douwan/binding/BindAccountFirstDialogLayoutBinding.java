/*
 * Binds a dialog view made of three layouts to a RechargePresenter and its Dialog. A tap on the
 * second layout dismisses the dialog through the presenter, and a tap on the third confirms a
 * recharge. Both click listeners are made once in the constructor and attached on a full
 * invalidation. The presenter and dialog are looked up only when a tap arrives, so either can be
 * set later or replaced without a rebind.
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

public class BindAccountFirstDialogLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout firstLayout;
    @NonNull
    private final LinearLayout secondLayout;
    @NonNull
    private final LinearLayout thirdLayout;
    // variables
    @Nullable
    private com.ellelor.douwan.ui.presenter.RechargePresenter presenter;
    @Nullable
    private android.app.Dialog dialog;
    // listeners
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;
    /**
     * Bit 1 marks the presenter, bit 2 the dialog and bit 4 a full invalidation. -1 marks all of
     * them until invalidateAll sets 4.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    public BindAccountFirstDialogLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.firstLayout = (LinearLayout) bindings[0];
        this.firstLayout.setTag((Object) null);
        this.secondLayout = (LinearLayout) bindings[1];
        this.secondLayout.setTag((Object) null);
        this.thirdLayout = (LinearLayout) bindings[2];
        this.thirdLayout.setTag((Object) null);
        setRootTag(root);
        // Source ids 1 and 2 match the cases in _internalCallbackOnClick(); the first layout gets no listener.
        this.firstClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.secondClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Sets bit 4, so the first pass attaches both listeners.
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
        // firstClickListener (source 1, dismiss) goes on secondLayout, and secondClickListener
        // (source 2, confirm) goes on thirdLayout. The setters only set bit 1 or bit 2, which this
        // test ignores.
        if ((dirtyFlags & 4) != 0) {
            this.secondLayout.setOnClickListener(this.firstClickListener);
            this.thirdLayout.setOnClickListener(this.secondClickListener);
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
        // Each branch reads the presenter and dialog at tap time. A null presenter drops the tap,
        // a null dialog is passed on as it is, and unknown ids do nothing.
        switch (sourceId) {
            case 1:
                RechargePresenter presenter = this.presenter;
                Dialog dialog = this.dialog;
                boolean callbackArg_01 = presenter != null;
                if (callbackArg_01) {
                    presenter.dismissDialog(dialog);
                    return;
                }
                return;
            case 2:
                RechargePresenter presenter2 = this.presenter;
                Dialog dialog2 = this.dialog;
                boolean callbackArg_02 = presenter2 != null;
                if (callbackArg_02) {
                    presenter2.confirmRecharge(dialog2);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @NonNull
    public static BindAccountFirstDialogLayoutBinding bind(@NonNull View $view, @Nullable DataBindingComponent $extra) {
        // Only a root tagged for this layout is accepted. Any other tag, null included, throws.
        if ("layout/bind_account_first_dialog_layout_0".equals($view.getTag())) {
            return new BindAccountFirstDialogLayoutBinding($extra, $view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + $view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false, and a value of the wrong type fails the cast.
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
