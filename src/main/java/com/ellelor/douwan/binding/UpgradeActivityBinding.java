/*
 * Drives a ProgressBar from the ObservableInt that a DownloadPresenter exposes. Setting the view
 * model sets a dirty bit and requests a rebind. executeBindings then fetches the presenter's
 * progress value, registers it for observation and copies its current value into the bar. Later
 * changes to that value reach onChangeProgressData, which marks the binding dirty so the next pass
 * updates the bar again.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ellelor.douwan.ui.presenter.DownloadPresenter;

public class UpgradeActivityBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ProgressBar progressBar;
    @Nullable
    private DownloadPresenter viewModel;
    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 4. Bit 1 marks a change of the
     * observed progress value, 2 a new view model and 4 a full rebind.
     */
    private long mDirtyFlags = -1;

    public UpgradeActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observed-field slot, local id 0, which is used for the progress value.
        super(bindingComponent, root, 1);
        Object[] objects = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) objects[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) objects[1];
        this.progressBar.setTag(null);
        setRootTag(root);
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
            // Bit 4 falls inside mask 7, so a full rebind rereads and re-registers the progress
            // value.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local id 0 is the slot that executeBindings registers the progress value under.
                return onChangeProgressData((ObservableInt) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeProgressData(ObservableInt ProgressData, int fieldId) {
        // Only field id 0 counts; other ids return false and no rebind follows.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        int progressViewModelProgressDataGetA = 0;
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DownloadPresenter viewModelPresenterDownloadPresenter = this.viewModel;
        ObservableInt iterator = null;
        // Mask 7 covers all three bits, so any change rereads the presenter's progress object. A
        // new view model may bring a different ObservableInt, and it is re-registered below.
        if ((7 & dirtyFlags) != 0) {
            if (viewModelPresenterDownloadPresenter != null) {
                iterator = viewModelPresenterDownloadPresenter.getProgress();
            }
            // Observe the progress value so later changes rebind the bar.
            updateRegistration(0, iterator);
            // A null presenter or progress object leaves the bar at 0.
            if (iterator != null) {
                progressViewModelProgressDataGetA = iterator.get();
            }
        }
        if ((7 & dirtyFlags) != 0) {
            // For example, if the observable holds 40, the bar is set to 40; its range is left to
            // the layout.
            this.progressBar.setProgress(progressViewModelProgressDataGetA);
        }
    }

    @NonNull
    public static UpgradeActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/activity_upgrade_0".equals(view.getTag())) {
            return new UpgradeActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public void setViewModel(@Nullable DownloadPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Notifies observers of variable id 34, and bit 2 makes the next pass swap the observed
        // progress object.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 34 is accepted; any other id returns false.
        if (34 != variableId) {
            return false;
        }
        setViewModel((DownloadPresenter) variable);
        return true;
    }
}
