/*
 * Binds a screen layout with a title bar to a TitleBarActivity. A tap on the left layout calls
 * goBack and a tap on the right layout calls onRefresh, on whatever activity is set at the time of
 * the tap. The two click listeners are built once in the constructor and attached only on a full
 * invalidation. setActivity just stores the activity, because every tap reads the field again. The
 * title text and image, the side images and texts, and the content container are exposed for the
 * activity to fill in directly.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.activity.TitleBarActivity;

public class BaseActivityTitleBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar, 3);
        sViewsWithIds.put(R.id.title_layout, 4);
        sViewsWithIds.put(R.id.title_bar, 5);
        sViewsWithIds.put(R.id.left_image, 6);
        sViewsWithIds.put(R.id.left_text, 7);
        sViewsWithIds.put(R.id.activity_title, 8);
        sViewsWithIds.put(R.id.activity_title_image, 9);
        sViewsWithIds.put(R.id.right_image, 10);
        sViewsWithIds.put(R.id.right_text, 11);
        sViewsWithIds.put(R.id.layout_content, 12);
    }
    // views
    @NonNull
    public final RelativeLayout leftLayout;
    @NonNull
    public final RelativeLayout rightLayout;
    @NonNull
    public final ImageView activityTitleImage;
    @NonNull
    public final TextView activityTitleText;
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final TextView leftText;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final ImageView rightImage;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout statusBar;
    @NonNull
    public final RelativeLayout titleBar;
    @NonNull
    public final LinearLayout titleLayout;
    // variables
    @Nullable
    private com.ellelor.douwan.ui.activity.TitleBarActivity activity;
    // listeners
    private final View.OnClickListener rightClickListener;
    private final View.OnClickListener leftClickListener;
    /**
     * Bit 1 marks a new activity and bit 2 a full invalidation. Only bit 2 leads to any view work.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    public BaseActivityTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.activityTitleImage = (ImageView) bindings[9];
        this.activityTitleText = (TextView) bindings[8];
        this.layoutContent = (LinearLayout) bindings[12];
        this.leftImage = (ImageView) bindings[6];
        this.leftText = (TextView) bindings[7];
        this.rightImage = (ImageView) bindings[10];
        this.rightText = (TextView) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.statusBar = (LinearLayout) bindings[3];
        this.titleBar = (RelativeLayout) bindings[5];
        this.titleLayout = (LinearLayout) bindings[4];
        this.leftLayout = (RelativeLayout) bindings[1];
        this.leftLayout.setTag((Object) null);
        this.rightLayout = (RelativeLayout) bindings[2];
        this.rightLayout.setTag((Object) null);
        setRootTag(root);
        // Source ids 2 and 1 here match the cases handled in _internalCallbackOnClick().
        this.rightClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.leftClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets bit 2, so the first pass attaches both click listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        TitleBarActivity activity = this.activity;
        // Listeners are attached only on bit 2. setActivity sets just bit 1, which needs no view
        // work because each tap reads the activity field directly.
        if ((dirtyFlags & 2) != 0) {
            this.leftLayout.setOnClickListener(this.leftClickListener);
            this.rightLayout.setOnClickListener(this.rightClickListener);
        }
    }

    public void setActivity(@Nullable TitleBarActivity activity) {
        this.activity = activity;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // 11 is the id that setVariable routes here. The pass requested next leaves the views as
        // they are, since bit 1 alone is not tested.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Source id 1 comes from the left layout and id 2 from the right layout, as wired in
        // executeBindings. Any other id is ignored.
        switch (sourceId) {
            case 1:
                TitleBarActivity titleBarActivity = this.activity;
                // A tap before setActivity, or after the activity is set to null, is dropped
                // without any effect.
                boolean callbackArg_01 = titleBarActivity != null;
                if (callbackArg_01) {
                    titleBarActivity.goBack();
                    return;
                }
                return;
            case 2:
                TitleBarActivity titleBarActivity2 = this.activity;
                boolean callbackArg_02 = titleBarActivity2 != null;
                if (callbackArg_02) {
                    titleBarActivity2.onRefresh();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @NonNull
    public static BaseActivityTitleBinding bind(@NonNull View $view, @Nullable DataBindingComponent $extra) {
        // Only a root tagged for this layout is accepted. Any other tag, null included, throws.
        if ("layout/base_activity_title_0".equals($view.getTag())) {
            return new BaseActivityTitleBinding($extra, $view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + $view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false, and a value that is not a TitleBarActivity fails the cast.
        boolean variableSet = true;
        switch (variableId) {
            case 11:
                setActivity((TitleBarActivity) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
}
