/*
 * Binds a three-view update dialog layout, which holds a root layout plus cancel and update
 * buttons, and sends button clicks to an UpgradePresenter together with the current dialog and
 * version. Each setter stores its value, marks a dirty bit and schedules a rebind. executeBindings
 * only acts on the full-rebind bit, where it attaches both button listeners. The click handler
 * reads listener, dialog and version at click time, so values set after the first bind still reach
 * the presenter without touching the views. Instances come from bind, which rejects any view whose
 * tag is not this layout's tag.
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

import com.ellelor.douwan.model.Version;
import com.ellelor.douwan.ui.presenter.UpgradePresenter;

public class UpdateDialogBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final Button cancelButton;
    @Nullable
    private final View.OnClickListener cancelClickListener;
    @Nullable
    private UpgradePresenter listener;
    @NonNull
    private final Button updateButton;
    @Nullable
    private final View.OnClickListener updateClickListener;
    /**
     * Starts with every bit set, and the constructor then narrows it to 0x8 through invalidateAll.
     * Bits: 0x1 listener, 0x2 version, 0x4 dialog, 0x8 full rebind.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private Version version;
    @Nullable
    private Dialog dialog;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public UpdateDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the three tagged views into slots 0 to 2. No view is looked up by id, so
        // sViewsWithIds stays null.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The tag only served to locate the view during mapping, so it is cleared once the view is
        // stored.
        this.rootLayout.setTag(null);
        this.cancelButton = (Button) bindings[1];
        this.cancelButton.setTag(null);
        this.updateButton = (Button) bindings[2];
        this.updateButton.setTag(null);
        setRootTag(root);
        // listeners
        this.updateClickListener = new OnClickListener(this, 2);
        this.cancelClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static UpdateDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag check runs before construction, so a view from another layout fails here with a
        // RuntimeException that names the wrong tag.
        if (!"layout/update_dialog_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UpdateDialogBinding(bindingComponent, view);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        Version version1;
        final UpgradePresenter listener1;
        final Dialog dialog1;
        // sourceId 2 calls dismissAndShow with the dialog and version, and sourceId 1 only
        // dismisses the dialog. With no listener set, a click does nothing. A null dialog or
        // version is passed through as is.
        switch (sourceId) {
            case 2:
                version1 = this.version;
                listener1 = listener;
                dialog1 = dialog;
                boolean listenerNotNull = (listener1 != null);
                if (listenerNotNull) {
                    listener1.dismissAndShow(dialog1, version1);
                }
                break;
            case 1:
                listener1 = listener;
                dialog1 = dialog;
                listenerNotNull = (listener1 != null);
                if (listenerNotNull) {
                    listener1.dismissDialog(dialog1);
                }
                break;
        }
    }

    public void setDialog(@Nullable Dialog dialog) {
        this.dialog = dialog;
        synchronized(this) {
            // executeBindings never tests this bit, so its only visible effect is that
            // hasPendingBindings reports true until the next bind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setVersion(@Nullable Version version) {
        this.version = version;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    public void setListener(@Nullable UpgradePresenter listener) {
        this.listener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setListener((UpgradePresenter) variable);
        }
        else if (50 == variableId) {
            setVersion((Version) variable);
        }
        else if (10 == variableId) {
            setDialog((Dialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields (it passes 0), so no field change can
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setter that runs during binding
            // leaves fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final UpgradePresenter listener1 = listener;
        final Version version1 = version;
        final Dialog dialog1 = dialog;

        // Only the full-rebind bit attaches the listeners. They are set on the first bind and
        // again only after invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.cancelButton.setOnClickListener(cancelClickListener);
            this.updateButton.setOnClickListener(updateClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, including bits such as 0x4 that executeBindings
            // ignores. The next bind clears them.
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which drops earlier bits, because a full rebind covers all
            // of them.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
