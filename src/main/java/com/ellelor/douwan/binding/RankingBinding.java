/*
 * Connects the two tab labels of the ranking screen to a RankingActivity: weekTab gets listener 1
 * and moneyTab gets listener 2. The binding observes no fields and pushes no data into views. Its
 * only work in executeBindings is attaching the two listeners on a full rebind. setActivity stores
 * the activity, and the listeners read it when a click arrives.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.activity.RankingActivity;

public class RankingBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // viewPager is found by id into slot 3, so its tag is not cleared in the constructor.
        sViewsWithIds.put(R.id.viewPager, 3);
    }

    @NonNull
    public final TextView moneyTab;
    @NonNull
    private final FrameLayout tabContainer;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final TextView weekTab;
    @Nullable
    private RankingActivity activity;
    // bit 0: activity, bit 1: full rebind
    private long dirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private final View.OnClickListener clickListener1;

    public RankingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 0 observed local fields, which is why onFieldChange returns false. The 4 slots
        // are the three tagged views plus the id-mapped viewPager.
        super(bindingComponent, root, 0);
        Object[] views = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.moneyTab = (TextView) views[2];
        this.moneyTab.setTag(null);
        this.tabContainer = (FrameLayout) views[0];
        this.tabContainer.setTag(null);
        this.viewPager = (ViewPager) views[3];
        this.weekTab = (TextView) views[1];
        this.weekTab.setTag(null);
        setRootTag(root);
        // Listener 1 calls selectFirstTab and listener 2 calls selectSecondTab. Clicks
        // before setActivity do nothing.
        this.clickListener2 = new OnClickListener(this, 2);
        this.clickListener1 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @NonNull
    public static RankingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including none, ends in a RuntimeException that names the tag found.
        if ("layout/activity_ranking_0".equals(view.getTag())) {
            return new RankingBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }

    /**
     * Source ids other than 1 and 2 are ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View clickedView) {
        RankingActivity currentActivity;
        boolean hasActivity;
        switch (sourceId) {
            case 1:
                currentActivity = this.activity;
                hasActivity = currentActivity != null;
                if (hasActivity) {
                    currentActivity.selectFirstTab();
                }
                break;
            case 2:
                currentActivity = this.activity;
                hasActivity = currentActivity != null;
                if (hasActivity) {
                    currentActivity.selectSecondTab();
                }
                break;
            default:
        }
    }

    /**
     * Sets bit 0 and notifies variable id 2, which is also the only id that setVariable accepts.
     * No branch in executeBindings tests bit 0. The listeners read activity at click time, so the
     * new value takes effect without attaching them again.
     */
    public void setActivity(@Nullable RankingActivity activity) {
        this.activity = activity;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean handled = true;
        if (2 == variableId) {
            this.setActivity((RankingActivity) value);
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {

        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        RankingActivity currentActivity = this.activity;
        // Bit 1 comes only from invalidateAll, so the listeners are attached on the first pass
        // after construction.
        if ((dirty & 2L) != 0L) {
            this.moneyTab.setOnClickListener(this.clickListener2);
            this.weekTab.setOnClickListener(this.clickListener1);
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending;
            if (this.dirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }

            return pending;
        }
    }

    /**
     * Replaces the flags with bit 1 alone and schedules a rebind; the constructor calls this,
     * which is how the first pass attaches the listeners.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }
}
