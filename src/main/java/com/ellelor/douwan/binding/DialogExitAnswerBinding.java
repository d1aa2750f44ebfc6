/*
 * Wires the second and third rows of the exit-answer dialog layout to an AnswerVideoPresenter: the
 * second row confirms the exit and the third dismisses, each passing the stored Dialog. Click
 * listeners are attached only on a full pass, which is bit 4 of dirtyFlags and set by
 * invalidateAll. The handler and dialog are read when a click arrives, so setting them later needs
 * no view work, even though their setters flag bits 1 and 2 and request a rebind.
 */
package com.ellelor.douwan.binding;

import android.app.Dialog;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;

public class DialogExitAnswerBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout option1Layout;
    @NonNull
    private final LinearLayout option2Layout;
    @NonNull
    private final LinearLayout option3Layout;
    @Nullable
    private AnswerVideoPresenter handler;
    @Nullable
    private Dialog dialog;
    private long dirtyFlags;
    @Nullable
    private final View.OnClickListener clickListener1;
    @Nullable
    private final View.OnClickListener clickListener2;

    public DialogExitAnswerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Three tagged views are mapped: the root in slot 0 and the two option rows in slots 1 and
        // 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.option1Layout = (LinearLayout) bindings[0];
        this.option1Layout.setTag((Object) null);
        this.option2Layout = (LinearLayout) bindings[1];
        this.option2Layout.setTag((Object) null);
        this.option3Layout = (LinearLayout) bindings[2];
        this.option3Layout.setTag((Object) null);
        this.setRootTag(root);
        // Source ids 1 and 2 pick the branch taken in _internalCallbackOnClick.
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener2 = new OnClickListener(this, 2);
        this.invalidateAll();
    }

    @NonNull
    public static DialogExitAnswerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/exit_answer_dialog_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
        } else {
            return new DialogExitAnswerBinding(bindingComponent, view);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int mSourceId, View callbackArg_0) {
        // Case 1 exits through onExitConfirmed and case 2 dismisses; any other id matches neither
        // case and does nothing. A null handler ignores the click, while a null dialog is passed
        // on as null.
        switch (mSourceId) {
            case 1: {
                AnswerVideoPresenter handler = this.handler;
                Dialog dialog = this.dialog;
                boolean handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.onExitConfirmed(dialog);
                }
                break;
            }
            case 2: {
                AnswerVideoPresenter handler = this.handler;
                Dialog dialog = this.dialog;
                boolean handlerJavaLangObjectNull = handler != null;
                if (handlerJavaLangObjectNull) {
                    handler.dismissDialog(dialog);
                }
            }
        }
    }

    public void setDialog(@Nullable Dialog Dialog) {
        this.dialog = Dialog;
        synchronized (this) {
            // Bit 2 records the dialog change, but executeBindings tests only bit 4, so the rebind
            // leaves the views as they were.
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setHandler(@Nullable AnswerVideoPresenter Handler) {
        this.handler = Handler;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 34 selects the handler and id 10 the dialog, the same ids the setters report; any
        // other id returns false to tell the caller the variable was not taken.
        if (34 == variableId) {
            this.setHandler((AnswerVideoPresenter) variable);
        } else if (10 == variableId) {
            this.setDialog((Dialog) variable);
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
        long dirtyFlags = 0L;
        // The flags are snapshotted and cleared under the lock, so a setter running meanwhile
        // schedules a new pass rather than losing its bits.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        AnswerVideoPresenter handler = this.handler;
        Dialog dialog = this.dialog;
        // Example: after construction dirtyFlags is 4 and the listeners attach; a later setDialog
        // leaves 2, and 2 & 4 is zero, so nothing is reattached.
        if ((dirtyFlags & 4L) != 0L) {
            // The row in slot 1 gets source id 1 (confirm exit) and the row in slot 2 gets source
            // id 2 (dismiss).
            this.option2Layout.setOnClickListener(this.clickListener1);
            this.option3Layout.setOnClickListener(this.clickListener2);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning replaces any pending bits 1 and 2, which drive no view anyway.
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }
}
