/*
 * Binds a title-bar layout to an AnswerVideoPresenter and to title and subtitle strings. The
 * constructor maps six views, creates one click callback and requests a full rebind.
 * executeBindings then writes only the texts whose bits are dirty, and a back-button click calls
 * the presenter's onBackClick. Flags under synchronized(this) are 0x1 listener, 0x2 title, 0x4
 * subtitle and 0x8 full rebind.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;

public class GessingTitleBarBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 4 and 5 are filled from views found by these ids rather than by binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 4);
        sViewsWithIds.put(R.id.title_bar, 5);
    }

    private long mDirtyFlags = -1;

    @Nullable
    private AnswerVideoPresenter listener;

    @Nullable
    private String subtitle;

    @Nullable
    private String title;

    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeLayout titleBar;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @Nullable
    private final android.view.View.OnClickListener backClickListener;

    public GessingTitleBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.backButton = (ImageView) bindings[1];
        this.backButton.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        // Slot 4 is the view that sViewsWithIds assigns to id status_bar; slots 4 and 5 keep their
        // tags.
        this.contentLayout = (LinearLayout) bindings[4];
        this.titleBar = (RelativeLayout) bindings[5];
        setRootTag(root);
        // Source id 1 is the only one, so _internalCallbackOnClick does not switch on it.
        this.backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit sits above the three variable bits, so the masks 0xa and 0xc can
            // include it.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The ids match the values passed to notifyPropertyChanged in the setters; any other id
        // returns false.
        if (34 == variableId) {
            setListener((AnswerVideoPresenter) variable);
        }
        else if (25 == variableId) {
            setTitle((String) variable);
        }
        else if (42 == variableId) {
            setSubtitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable AnswerVideoPresenter Listener) {
        this.listener = Listener;
        synchronized(this) {
            // A new listener touches no view; the click callback reads this.listener when the
            // click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setSubtitle(@Nullable String Subtitle) {
        this.subtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // listener
        com.ellelor.douwan.ui.presenter.AnswerVideoPresenter listener = this.listener;
        // title
        java.lang.String title = this.title;
        // subtitle
        java.lang.String subtitle = this.subtitle;

        // The back listener is attached only on a full rebind, once after construction or after
        // invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.backButton.setOnClickListener(this.backClickListener);
        }
        // 0xa is title (0x2) or full rebind (0x8). For example, setTitle alone leaves 0x2: 0x2 &
        // 0xa updates titleText, while 0x2 & 0xc is 0 and leaves subtitleText alone.
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
        // 0xc is subtitle (0x4) or full rebind (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean listenerJavaLangObjectNull = false;
        // localize variables for thread safety
        // listener
        com.ellelor.douwan.ui.presenter.AnswerVideoPresenter listener = this.listener;
        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        // A back click with no listener set is ignored.
        if (listenerJavaLangObjectNull) {
            listener.onBackClick();
        }
    }
    @NonNull
    public static GessingTitleBarBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without this exact tag throws, naming the tag it found.
        if (!"layout/gessing_title_bar_layout_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new GessingTitleBarBinding(bindingComponent, root);
    }
}
