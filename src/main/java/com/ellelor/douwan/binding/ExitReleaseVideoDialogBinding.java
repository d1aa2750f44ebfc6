/*
 * Binds a layout of three LinearLayouts to an ExitVideoDialogPresenter and a Dialog using the
 * Android Data Binding library. The constructor maps the views, creates two click callbacks and
 * requests a full rebind. The first executeBindings pass attaches those callbacks to the second
 * and third layouts. Clicks route through _internalCallbackOnClick, which reads the current
 * handler and dialog at click time, so setting either variable needs no view update. mDirtyFlags
 * is guarded by synchronized(this): 0x1 is handler, 0x2 is dialog and 0x4 is a full rebind.
 */
package com.ellelor.douwan.binding;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelor.douwan.ui.presenter.ExitVideoDialogPresenter;

public class ExitReleaseVideoDialogBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with the single
     * full-rebind bit 0x4.
     */
    private long mDirtyFlags = -1;

    @Nullable
    private ExitVideoDialogPresenter handler;

    @Nullable
    private Dialog dialog;

    @NonNull
    private final LinearLayout firstLayout;
    @NonNull
    private final LinearLayout secondLayout;
    @NonNull
    private final LinearLayout thirdLayout;
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;

    public ExitReleaseVideoDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the three tagged views into slots 0 to 2; no view is found by id, since
        // sViewsWithIds is null.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.firstLayout = (LinearLayout) bindings[0];
        this.firstLayout.setTag(null);
        this.secondLayout = (LinearLayout) bindings[1];
        this.secondLayout.setTag(null);
        this.thirdLayout = (LinearLayout) bindings[2];
        this.thirdLayout.setTag(null);
        setRootTag(root);
        // The source id, 1 or 2, is what _internalCallbackOnClick switches on to pick the
        // presenter method.
        this.firstClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.secondClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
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
        // The ids match the values the two setters pass to notifyPropertyChanged; any other id
        // returns false so the caller knows this layout has no such variable.
        if (34 == variableId) {
            setHandler((ExitVideoDialogPresenter) variable);
        }
        else if (10 == variableId) {
            setDialog((Dialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable ExitVideoDialogPresenter Handler) {
        this.handler = Handler;
        synchronized(this) {
            // executeBindings acts only on 0x4, so a new handler changes no view; clicks pick it
            // up because the callback reads the field each time.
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
        // Takes and clears the flags under the lock, so a setter running during this pass leaves
        // its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // dialog
        Dialog dialog = this.dialog;
        // handler
        ExitVideoDialogPresenter handler = this.handler;
        // Listeners are attached only on a full rebind, so once after construction or
        // invalidateAll; firstLayout, the root, gets none.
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
        ExitVideoDialogPresenter handler = this.handler;

        switch(sourceId) {
            // Id 1 comes from firstClickListener on secondLayout; a null handler makes the click a
            // no-op, while a null dialog is passed on as is.
            case 1: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onFinish(dialog);
                }
                break;
            }
            // Id 2 comes from secondClickListener on thirdLayout.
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
    public static ExitReleaseVideoDialogBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other value, including no tag, throws with
        // the actual tag in the message.
        if (!"layout/exit_release_video_dialog_layout_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ExitReleaseVideoDialogBinding(bindingComponent, root);
    }
}
