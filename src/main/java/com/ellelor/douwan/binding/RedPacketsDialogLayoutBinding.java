/*
 * Binds a UserVideosPresenter, a float ratio and a Dialog onto a layout with an amount text and a
 * confirm button. The ratio is the only variable shown in a view, as its String.valueOf text. The
 * presenter and dialog are read only when the button is clicked, and the presenter is then asked
 * to dismiss the dialog. Setters record dirty bits and request a rebind, and the click listener is
 * attached on a full rebind.
 */
package com.ellelor.douwan.binding;

import android.app.Dialog;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.ui.presenter.UserVideosPresenter;

/**
 * Implementing the generated Listener lets the OnClickListener built in the constructor send
 * clicks back to _internalCallbackOnClick with its source id.
 */
public class RedPacketsDialogLayoutBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;
    @android.support.annotation.NonNull
    private final LinearLayout rootLayout;
    @android.support.annotation.NonNull
    private final TextView amountView;
    @android.support.annotation.NonNull
    private final Button confirmButton;
    @android.support.annotation.Nullable
    private UserVideosPresenter presenter;
    @android.support.annotation.Nullable
    private float ratio;
    @android.support.annotation.Nullable
    private Dialog dialog;

    /**
     * A single listener instance is created once and reused, so each full rebind attaches the same
     * object.
     */
    @android.support.annotation.Nullable
    private final android.view.View.OnClickListener clickListener;
    public RedPacketsDialogLayoutBinding(@android.support.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @android.support.annotation.NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.amountView = (TextView) bindings[1];
        this.amountView.setTag(null);
        this.confirmButton = (Button) bindings[2];
        this.confirmButton.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @android.support.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // The (float) cast unboxes the Object, so a null variable throws NullPointerException and
        // a non-Float throws ClassCastException.
        if (34 == variableId) {
            setPresenter((UserVideosPresenter) variable);
        }
        else if (31 == variableId) {
            setRatio((float) variable);
        }
        else if (10 == variableId) {
            setDialog((Dialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    public void setRatio(@android.support.annotation.NonNull float ratio) {
        this.ratio = ratio;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // Presenter and dialog are read from the fields at click time, so the latest setter values
        // are used even if no rebind has run since.
        com.ellelor.douwan.ui.presenter.UserVideosPresenter presenter = this.presenter;
        // presenter
        com.ellelor.douwan.ui.presenter.UserVideosPresenter presenterJavaLangObjectNull1 = null;
        // dialog
        android.app.Dialog dialog = this.dialog;



        presenterJavaLangObjectNull = (presenter) != (null);
        // Without a presenter the click does nothing; with one, the dialog is passed on as it is,
        // even when it is null.
        if (presenterJavaLangObjectNull) {

            presenterJavaLangObjectNull1 = presenter;

            presenterJavaLangObjectNull1.dismissDialog(dialog);
        }
    }
    public void setDialog(@android.support.annotation.Nullable Dialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            // No mask in executeBindings includes 0x4 or 0x1, so the rebind requested for a dialog
            // or presenter change updates no view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setPresenter(@android.support.annotation.Nullable UserVideosPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public static RedPacketsDialogLayoutBinding bind(@android.support.annotation.NonNull android.view.View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/red_packets_dialog_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RedPacketsDialogLayoutBinding(bindingComponent, view);
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float ratio = this.ratio;
        java.lang.String stringValueOfRatioRatio = null;

        // flags: 0x1 presenter, 0x2 ratio, 0x4 dialog, 0x8 full rebind
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: ratio 2.5f shows "2.5" and 3f shows "3.0"; ratio starts at 0, so a full
            // rebind before setRatio shows "0.0".
            stringValueOfRatioRatio = java.lang.String.valueOf(ratio);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amountView, stringValueOfRatioRatio);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The constructor's invalidateAll sets 0x8, so the listener is attached on the first
            // pass, and later setter-only passes skip this.
            this.confirmButton.setOnClickListener(clickListener);
        }
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields, so there is never a change to handle.
        return false;
    }

}
