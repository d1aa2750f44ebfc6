/*
 * Binds a dialog layout holding a RecyclerCoverFlow and a confirm button. Clicking confirm asks
 * the ExampleItemPresenter to dismiss the stored Dialog. Listener and dialog are read only at
 * click time, so their setters just mark dirty bits and schedule a rebind. executeBindings acts
 * only on the full-rebind bit and attaches the button listener there. The cover-flow list is not
 * bound here, and callers reach it through its public field.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.presenter.ExampleItemPresenter;
import com.ellelor.douwan.widget.coverflow.RecyclerCoverFlow;

public class VideoNormDialogBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The cover-flow view has an id but no binding tag. It is mapped by id into slot 2, and
        // its tag is left as is.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.example_recyclerview, 2);
    }

    @Nullable
    private final View.OnClickListener clickListener;
    @NonNull
    public final RecyclerCoverFlow exampleRecyclerView;
    /**
     * Bits: 0x1 listener, 0x2 dialog, 0x4 full rebind.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private ExampleItemPresenter listener;
    @Nullable
    private Dialog dialog;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final Button confirmButton;

    public VideoNormDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.exampleRecyclerView = (RecyclerCoverFlow) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.confirmButton = (Button) bindings[1];
        this.confirmButton.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static VideoNormDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/video_norm_dialog_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoNormDialogBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        final ExampleItemPresenter listener1;
        final Dialog dialog1;
        // Click id 1 is the only source, so sourceId is not checked. Both values are read at click
        // time. With no listener the click does nothing, and a null dialog is passed through.
        listener1 = listener;
        dialog1 = dialog;
        boolean listenerNotNull = (listener1 != null);
        if (listenerNotNull) {
            listener1.dismissDialog(dialog1);
        }
    }

    public void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setListener(@Nullable ExampleItemPresenter listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 34 selects the listener and 10 the dialog. Other ids return false, and a value of the
        // wrong type fails the cast.
        boolean variableSet = true;
        if (34 == variableId) {
            setListener((ExampleItemPresenter) variable);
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ExampleItemPresenter listener1 = listener;
        final Dialog dialog1 = dialog;

        // The listener and dialog bits are not tested here, so changing either leaves the views as
        // they are.
        if ((dirtyFlags & 0x4L) != 0) {
            this.confirmButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the only bit that executeBindings acts on, so this re-attaches the confirm
            // listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
