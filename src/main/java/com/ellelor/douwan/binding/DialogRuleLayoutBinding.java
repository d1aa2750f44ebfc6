/*
 * Binds the rule dialog: a CardView root holding a FrameLayout and a WebView. A click on the
 * FrameLayout dismisses the dialog. One OnClickListener callback is attached to the FrameLayout on
 * a full rebind, and it calls dismissDialog on the DismissableDialog last given to setPresenter or
 * setVariable; it does nothing when none is set.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.dialog.DismissableDialog;

public class DialogRuleLayoutBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final CardView cardView;
    @Nullable
    private final View.OnClickListener mCallback2;
    // bit 0: presenter changed, bit 1: full rebind pending
    private long mDirtyFlags;
    @Nullable
    private DismissableDialog presenter;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final WebView webView;

    static {
        viewsWithIds = new SparseIntArray();
        // Only the WebView is looked up by id, at slot 2. Slots 0 and 1 hold the card and the
        // frame, whose tags the constructor clears.
        viewsWithIds.put(R.id.web_view, 2);
    }

    public DialogRuleLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 3 slots: the card, the frame and the WebView.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds);
        // Slot 0 is the root view passed in, so the card is the root even though rootLayout names
        // the inner frame.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.rootLayout = (FrameLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.webView = (WebView) bindings[2];
        setRootTag(root);
        // The callback ignores its source id, so every click on this listener reaches
        // dismissDialog.
        this.mCallback2 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static DialogRuleLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/dialog_rule_layout_0".equals(view.getTag())) {
            return new DialogRuleLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The presenter is read when the click happens, so a presenter set after the listener was
        // attached is still reached. A null presenter makes the click a no-op.
        DismissableDialog presenter = this.presenter;
        boolean recentListChanged = presenter != null;
        if (recentListChanged) {
            presenter.dismissDialog();
        }
    }

    /**
     * Sets bit 0, notifies property 11 and requests a rebind. executeBindings only checks bit 1,
     * so this never reattaches the listener.
     */
    public void setPresenter(@Nullable DismissableDialog Presenter) {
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
        // false and stores nothing.
        if (11 == variableId) {
            setPresenter((DismissableDialog) variable);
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
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DismissableDialog dismissableDialog = this.presenter;
        // Mask 2 is the full-rebind bit. Flags 3 attach the frame's listener, while flags 1 from a
        // later setPresenter alone give 1 & 2 = 0 and skip it.
        if ((2 & dirtyFlags) != 0) {
            this.rootLayout.setOnClickListener(this.mCallback2);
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
            // Assigns 2, replacing any pending presenter bit, and then schedules the pass.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }
}
