/*
 * Binds a preheat layout to an AnswerVideoPresenter: a root LinearLayout holding a tip text and a
 * Lottie animation view. No view reads the variable, so executeBindings only clears the pending
 * flags. The tip text and animation are exposed as public fields for callers to drive directly.
 */
package com.ellelor.douwan.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;

public class PreheatViewBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 and 2 are found by id; the view with id anim_num_layout is cast to
        // LottieAnimationView in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_subject_tip_text, 1);
        sViewsWithIds.put(R.id.anim_num_layout, 2);
    }

    private long mDirtyFlags = -1;

    @Nullable
    private AnswerVideoPresenter subject;

    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final TextView firstSubjectTipText;
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public PreheatViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.animationView = (LottieAnimationView) bindings[2];
        this.firstSubjectTipText = (TextView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root is a tagged view; the two id-found views keep their tags.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-rebind bit; no binding step below depends on it.
            mDirtyFlags = 0x2L;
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
        // Only id 34 is accepted; any other id returns false.
        if (34 == variableId) {
            setSubject((AnswerVideoPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the presenter only, setting no dirty bit and requesting no rebind.
     */
    public void setSubject(@Nullable AnswerVideoPresenter Subject) {
        this.subject = Subject;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags makes hasPendingBindings return false after the first pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static PreheatViewBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag throws, naming the tag it found.
        if (!"layout/preheat_view_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new PreheatViewBinding(bindingComponent, root);
    }
}
