/*
 * Binds a layout with a share text view and forwards its click to a ShareActionListener's
 * onShareDismiss. setPresenter only stores the listener, marks bit 1 and requests a rebind. No
 * view depends on the presenter, because the click handler reads it when the click arrives.
 * executeBindings attaches the one click listener on a full rebind, which the constructor starts
 * through invalidateAll. A binding comes from inflate, which inflates share_content_race without a
 * parent, or from bind on a view that already carries this layout's tag.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.share.ShareActionListener;

public class ShareContentRaceBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * bit 1 marks a new presenter and bit 2 a full rebind; executeBindings tests only bit 2.
     */
    private long mDirtyFlags;
    @Nullable
    private ShareActionListener presenter;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvShare;
    @Nullable
    private final View.OnClickListener mCallback1;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ShareContentRaceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // two slots: index 0 is the root layout and index 1 the share text.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        TextView textView = (TextView) bindings[1];
        this.tvShare = textView;
        textView.setTag(null);
        setRootTag(root);
        // source id 1 is the only one, so the click handler has no need to look at sourceId.
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static ShareContentRaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ShareContentRaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // inflated with a null parent and attachToRoot false, so the caller must add the returned
        // root view to a parent itself.
        return bind(inflater.inflate(R.layout.share_content_race, null, false), bindingComponent);
    }

    @NonNull
    public static ShareContentRaceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // any view without this exact layout tag, a null tag included, is rejected with a
        // RuntimeException that shows the tag it had.
        if ("layout/share_content_race_0".equals(view.getTag())) {
            return new ShareContentRaceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // the flag is cleared when presenter is null, so a click before setPresenter, or after a
        // null is set, does nothing.
        boolean presenterOnShareDismissAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = true;
        ShareActionListener shareActionListener = this.presenter;
        if (shareActionListener == null) {
            presenterOnShareDismissAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = false;
        }
        if (presenterOnShareDismissAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull) {
            shareActionListener.onShareDismiss();
        }
    }

    public void setPresenter(@Nullable ShareActionListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // only id 11 is accepted, and every other id returns false; a value that is not a
        // ShareActionListener throws ClassCastException.
        if (11 == variableId) {
            setPresenter((ShareActionListener) variable);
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
        ShareActionListener shareActionListener = this.presenter;
        // bit 2 is only set by invalidateAll, so the listener is attached on a full rebind
        if ((dirtyFlags & 2) != 0) {
            this.tvShare.setOnClickListener(this.mCallback1);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // stays true from the constructor's invalidateAll, or from any setPresenter call,
            // until executeBindings zeroes the bits.
            if (this.mDirtyFlags != 0) {
                pending = true;
            } else {
                pending = false;
            }
        }
        return pending;
    }

    public void invalidateAll() {
        synchronized (this) {
            // bit 2 alone is enough, since it is the only bit executeBindings tests.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }
}
