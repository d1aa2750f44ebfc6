/*
 * Binds a title, a formatted live count, a subtitle and a hint view to five variables, and
 * forwards hint clicks to a ShareActionListener's onShareLoad. Each setter stores its value, ORs
 * its bit into mDirtyFlags, notifies its property id and requests a rebind. executeBindings then
 * takes the bits under the lock and touches only the views whose mask matches, so setting the
 * title alone rewrites only tvTitle. The presenter is read by the click handler when a click
 * arrives, not during a view update. The constructor ends with invalidateAll, whose bit 32 is in
 * every mask, so the first pass fills all views and attaches the hint listener.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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

public class ShareContentWrongBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * bits: 1 liveNum, 2 subtitle, 4 title, 8 presenter, 16 visible, 32 full rebind; each mask in
     * executeBindings pairs one value bit with 32, and none includes 8.
     */
    private long mDirtyFlags;
    /**
     * liveNum and visible start at 0 and false, so a first rebind before any setter shows the
     * count formatted with 0 and hides tvHint.
     */
    @Nullable
    private int liveNum;
    @Nullable
    private ShareActionListener presenter;
    @Nullable
    private String subtitle;
    @Nullable
    private String title;
    @Nullable
    private final View.OnClickListener tvHintAndroidDatabindingViewsOnClickListenerRevertPresenter;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView tvHint;
    @NonNull
    private final TextView tvLiveNum;
    @NonNull
    private final TextView tvSubtitle;
    @NonNull
    private final TextView tvTitle;
    private boolean visible;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ShareContentWrongBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // five slots: 0 root, 1 title, 2 live count, 3 subtitle, 4 hint.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        TextView textView = (TextView) bindings[1];
        this.tvTitle = textView;
        textView.setTag(null);
        textView = (TextView) bindings[2];
        this.tvLiveNum = textView;
        textView.setTag(null);
        textView = (TextView) bindings[3];
        this.tvSubtitle = textView;
        textView.setTag(null);
        textView = (TextView) bindings[4];
        this.tvHint = textView;
        textView.setTag(null);
        setRootTag(root);
        // click source id 1 is the only one, so the handler ignores sourceId.
        this.tvHintAndroidDatabindingViewsOnClickListenerRevertPresenter = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static ShareContentWrongBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ShareContentWrongBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.share_content_wrong, null, false), bindingComponent);
    }

    @NonNull
    public static ShareContentWrongBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/share_content_wrong_0".equals(view.getTag())) {
            return new ShareContentWrongBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // the flag is cleared when presenter is null, so a hint click with no presenter set does
        // nothing.
        boolean presenterOnShareLoadAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = true;
        ShareActionListener shareActionListener = this.presenter;
        if (shareActionListener == null) {
            presenterOnShareLoadAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull = false;
        }
        if (presenterOnShareLoadAndroidDatabindingViewsOnClickListenerRevertPresenterNotNull) {
            shareActionListener.onShareLoad();
        }
    }

    public void setPresenter(@Nullable ShareActionListener presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // bit 8 is in no mask, so a new presenter triggers a pass that changes no view; the
            // click handler picks it up directly.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized (this) {
            // bit 16 falls in mask 48, which recomputes and applies tvHint's visibility.
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // a null for id 26 or 45 throws NullPointerException when unboxed, and a value of the
        // wrong type throws ClassCastException; unknown ids return false.
        if (26 == variableId) {
            setLiveNum(((Integer) variable).intValue());
        } else if (6 == variableId) {
            setSubtitle((String) variable);
        } else if (48 == variableId) {
            setTitle((String) variable);
        } else if (11 == variableId) {
            setPresenter((ShareActionListener) variable);
        } else if (45 == variableId) {
            setVisible(((Boolean) variable).booleanValue());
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
        String tvLiveNumAndroidStringShareLiveNumLiveNumString = null;
        int WrongInfoVisibleAndroidVisibilityVisibleViewVISIBLEViewGONE = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // the fields are read after the lock is released, so a setter that runs in between has its
        // value shown now and also leaves its bit for one more pass.
        int wrongInfoLiveNum = this.liveNum;
        String wrongInfoSubtitle = this.subtitle;
        String wrongInfoTitle = this.title;
        ShareActionListener shareActionListener = this.presenter;
        boolean wrongInfoVisible = this.visible;
        if ((dirtyFlags & 33) != 0) {
            // formats the share_live_num string resource with the count as its single argument;
            // for example, liveNum 12 is passed as Integer 12. The same mask 33 gates the setText
            // below, so the null starting value is never written to tvLiveNum.
            tvLiveNumAndroidStringShareLiveNumLiveNumString = this.tvLiveNum.getResources().getString(R.string.share_live_num, new Object[]{Integer.valueOf(wrongInfoLiveNum)});
        }
        if ((dirtyFlags & 48) != 0) {
            if ((dirtyFlags & 48) != 0) {
                if (wrongInfoVisible) {
                    dirtyFlags |= 128;
                } else {
                    dirtyFlags |= 64;
                }
            }
            // true gives VISIBLE and false gives GONE, so a hidden hint also takes no layout
            // space.
            if (wrongInfoVisible) {
                WrongInfoVisibleAndroidVisibilityVisibleViewVISIBLEViewGONE = View.VISIBLE;
            } else {
                WrongInfoVisibleAndroidVisibilityVisibleViewVISIBLEViewGONE = View.GONE;
            }
        }
        // mask 36 is a new title or a full rebind; a null title is handed to the adapter as is.
        if ((dirtyFlags & 36) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, wrongInfoTitle);
        }
        if ((dirtyFlags & 33) != 0) {
            TextViewBindingAdapter.setText(this.tvLiveNum, tvLiveNumAndroidStringShareLiveNumLiveNumString);
        }
        // mask 34 is a new subtitle or a full rebind.
        if ((dirtyFlags & 34) != 0) {
            TextViewBindingAdapter.setText(this.tvSubtitle, wrongInfoSubtitle);
        }
        if ((dirtyFlags & 48) != 0) {
            this.tvHint.setVisibility(WrongInfoVisibleAndroidVisibilityVisibleViewVISIBLEViewGONE);
        }
        // bit 32 is only set by invalidateAll, so the listener is attached on a full rebind
        if ((dirtyFlags & 32) != 0) {
            this.tvHint.setOnClickListener(this.tvHintAndroidDatabindingViewsOnClickListenerRevertPresenter);
        }
    }

    public void setLiveNum(int liveNum) {
        // bit 1 falls in mask 33, which reformats the count string and rewrites tvLiveNum.
        this.liveNum = liveNum;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized (this) {
            // bit 4 falls in mask 36, so only tvTitle is rewritten on the next pass.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending;
        synchronized (this) {
            // true while any bit is set, from the constructor's full-rebind bit through any later
            // setter, until executeBindings zeroes them.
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
            // bit 32 alone is enough because every mask includes it; bits pending before this call
            // are dropped, and the full pass still applies every value.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }
}
