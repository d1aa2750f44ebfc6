/*
 * Binds a layout of three LinearLayouts to an ExampleItemPresenter and a Dialog. The constructor
 * maps the views, builds two click callbacks and requests a full rebind, which attaches them to
 * the second and third layouts. A click goes through _internalCallbackOnClick, which reads handler
 * and dialog at click time, so the setters change no view. Flags under synchronized(this) are 0x1
 * handler, 0x2 dialog and 0x4 full rebind.
 */
package com.ellelor.douwan.binding;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.douwan.ui.presenter.ExampleItemPresenter;

public class NewRecordVideoDialogBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * All bits set until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1;

    @Nullable
    private ExampleItemPresenter handler;

    @Nullable
    private Dialog dialog;

    @NonNull
    private final LinearLayout firstLayout;
    @NonNull
    private final LinearLayout secondLayout;
    @NonNull
    private final LinearLayout thirdLayout;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;

    public NewRecordVideoDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three tagged views fill slots 0 to 2; none is looked up by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.firstLayout = (LinearLayout) bindings[0];
        this.firstLayout.setTag(null);
        this.secondLayout = (LinearLayout) bindings[1];
        this.secondLayout.setTag(null);
        this.thirdLayout = (LinearLayout) bindings[2];
        this.thirdLayout.setTag(null);
        setRootTag(root);
        // The source ids 2 and 1 select the case in _internalCallbackOnClick.
        this.secondClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.firstClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids match the values passed to notifyPropertyChanged; others return false.
        if (34 == variableId) {
            setHandler((ExampleItemPresenter) variable);
        }
        else if (10 == variableId) {
            setDialog((Dialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable ExampleItemPresenter Handler) {
        this.handler = Handler;
        synchronized(this) {
            // executeBindings ignores this bit; the new handler takes effect on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setDialog(@Nullable Dialog Dialog) {
        this.dialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set during the pass survive to the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // handler
        ExampleItemPresenter handler = this.handler;
        // dialog
        Dialog dialog = this.dialog;
        // Only the full-rebind bit attaches listeners; the root firstLayout gets none.
        if ((dirtyFlags & 0x4L) != 0) {
            this.secondLayout.setOnClickListener(this.firstClickListener);
            this.thirdLayout.setOnClickListener(this.secondClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean handlerJavaLangObjectNull = false;
        // localize variables for thread safety
        // dialog
        Dialog dialog = this.dialog;
        // handler
        ExampleItemPresenter handler = this.handler;

        switch(sourceId) {
            // Id 1 is firstClickListener on secondLayout; with no handler the click does nothing,
            // and the dialog is passed even if null.
            case 1: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onFirstOptionClick(dialog);
                }
                break;
            }
            // Id 2 is secondClickListener on thirdLayout.
            case 2: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.dismissDialog(dialog);
                }
                break;
            }
        }
    }
    @NonNull
    public static NewRecordVideoDialogBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must hold this layout's tag, or a RuntimeException reports the tag it found.
        if (!"layout/new_record_video_dialog_layout_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new NewRecordVideoDialogBinding(bindingComponent, root);
    }
}
