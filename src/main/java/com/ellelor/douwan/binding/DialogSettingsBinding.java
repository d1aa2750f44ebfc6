/*
 * Binds the settings dialog: a LinearLayout root with profile, logout and cancel TextViews, each
 * wired to a SettingsDialog method. mapBindings fills four slots with the root and the three
 * texts, and the constructor wraps three listeners with source ids 1 to 3. executeBindings
 * attaches them on a full rebind, and _internalCallbackOnClick switches on the id to call the
 * presenter supplied through setPresenter or setVariable.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.ui.dialog.SettingsDialog;

public class DialogSettingsBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    /**
     * No view is looked up by id; each of the four views is reached through its slot in the
     * mapBindings result.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final TextView profileText;
    @NonNull
    private final TextView logoutText;
    @NonNull
    private final TextView cancelText;
    // bit 0: presenter changed, bit 1: full rebind pending
    private long mDirtyFlags;
    @Nullable
    private SettingsDialog presenter;
    @NonNull
    private final LinearLayout rootLayout;

    public DialogSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // -1 sets every bit until invalidateAll replaces the value with 2 at the end of the
        // constructor.
        this.mDirtyFlags = -1;
        // 4 slots: the root at 0, then profile, logout and cancel at 1, 2 and 3. The constructor
        // clears the tag on all four views.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.profileText = (TextView) bindings[1];
        this.profileText.setTag(null);
        this.logoutText = (TextView) bindings[2];
        this.logoutText.setTag(null);
        this.cancelText = (TextView) bindings[3];
        this.cancelText.setTag(null);
        setRootTag(root);
        // Each listenerN carries source id N. So profileText goes to onProfileClick, logoutText to
        // onLogoutClick and cancelText to onCancelClick.
        this.listener3 = new OnClickListener(this, 3);
        this.listener1 = new OnClickListener(this, 1);
        this.listener2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @NonNull
    public static DialogSettingsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/dialog_settings_0".equals(view.getTag())) {
            return new DialogSettingsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    /**
     * These final fields are declared after the constructor but are still assigned in it; Java
     * allows this whatever the declaration order.
     */
    @Nullable
    private final View.OnClickListener listener3;
    @Nullable
    private final View.OnClickListener listener1;
    @Nullable
    private final View.OnClickListener listener2;

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The presenter is read fresh for each click, so a presenter set after the listeners were
        // attached still receives clicks. A null presenter or a source id outside 1 to 3 returns
        // with no effect.
        boolean hasPresenter = true;
        SettingsDialog settingsDialog;
        switch (sourceId) {
            case 1:
                settingsDialog = this.presenter;
                if (settingsDialog == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    settingsDialog.onProfileClick();
                    return;
                }
                return;
            case 2:
                settingsDialog = this.presenter;
                if (settingsDialog == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    settingsDialog.onLogoutClick();
                    return;
                }
                return;
            case 3:
                settingsDialog = this.presenter;
                if (settingsDialog == null) {
                    hasPresenter = false;
                }
                if (hasPresenter) {
                    settingsDialog.onCancelClick();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sets bit 0, notifies property 11 and requests a rebind. Listeners are not reattached,
     * because the callbacks read the new presenter on each click.
     */
    public void setPresenter(@Nullable SettingsDialog Presenter) {
        this.presenter = Presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 11 is the only id accepted, matching the id setPresenter notifies. Any other id returns
        // false, and a value that is not a SettingsDialog makes the cast throw.
        if (11 == variableId) {
            setPresenter((SettingsDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the constructor passes a count of 0 to super.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        SettingsDialog settingsDialog = this.presenter;
        // Mask 2 is the full-rebind bit. For example, flags 3 attach all three listeners, while
        // flags 1 from a later setPresenter give 1 & 2 = 0 and leave them as they are.
        if ((2 & dirtyFlags) != 0) {
            this.profileText.setOnClickListener(this.listener1);
            this.logoutText.setOnClickListener(this.listener2);
            this.cancelText.setOnClickListener(this.listener3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2, which drops a pending presenter bit; a full pass covers it.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }
}
