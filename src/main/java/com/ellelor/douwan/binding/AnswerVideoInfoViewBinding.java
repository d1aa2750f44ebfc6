/*
 * Wraps a layout whose root holds the right_bottom_vertical_bar include, an index text and a
 * progress bar. Two variables, a presenter and a QuestionInfo, are forwarded down to the included
 * binding. The setters record which variable changed in mDirtyFlags, and executeBindings passes
 * only the changed ones to includedBar, then runs the include's own pending bindings in the same
 * pass. invalidateAll and hasPendingBindings also reach into the include, so the outer layout and
 * the bar behave as one unit.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.presenter.AnswerVideoPresenter;

public class AnswerVideoInfoViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root (slot 0) contains one include, inflated from right_bottom_vertical_bar and
        // stored in slot 1. Slots 2 and 3 come from sViewsWithIds, for four slots in all.
        sIncludes.setIncludes(0, new String[]{"right_bottom_vertical_bar"}, new int[]{1}, new int[]{R.layout.right_bottom_vertical_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_index_tip_text, 2);
        sViewsWithIds.put(R.id.video_progress_bar, 3);
    }
    // views
    @Nullable
    public final RightBottomVerticalBarBinding includedBar;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView videoIndexText;
    @NonNull
    public final ProgressBar videoProgressBar;
    // variables
    @Nullable
    private com.ellelor.douwan.ui.presenter.AnswerVideoPresenter videoPresenter;
    @Nullable
    private com.ellelor.douwan.model.QuestionInfo questionInfo;
    /**
     * A change to field id 0 of the include sets bit 1 and is reported as handled. Any other field
     * id is ignored.
     */
    private boolean onChangeIncludedBar(RightBottomVerticalBarBinding includedbar, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1L;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The bits are: 1 for an include change, 2 for the presenter, 4 for questionInfo and 8 for a
     * full invalidation. The value -1 marks everything until the constructor's invalidateAll sets
     * 8.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludedBar((RightBottomVerticalBarBinding) object, fieldId);
            default:
                return false;
        }
    }

    public AnswerVideoInfoViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable local field is declared: the include, which onFieldChange handles as
        // localFieldId 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.includedBar = (RightBottomVerticalBarBinding) bindings[1];
        // Registers the include as contained by this binding, so its updates are driven from here.
        setContainedBinding(this.includedBar);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.videoIndexText = (TextView) bindings[2];
        this.videoProgressBar = (ProgressBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The include's pending work counts too, so a caller waiting for a settled view also waits
        // for the bar.
        if (this.includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        // The include is invalidated as well. Without this, its own views would keep old values
        // after a full rebind.
        this.includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AnswerVideoPresenter videoPresenter = this.videoPresenter;
        com.ellelor.douwan.model.QuestionInfo questionInfo = this.questionInfo;
        // Mask 12 covers questionInfo or a full invalidation. Setting only the question gives
        // flags 4: 4 & 12 passes this test, while 4 & 10 skips the presenter forward below.
        if ((dirtyFlags & 12) != 0) {
            this.includedBar.setQuestionInfo(questionInfo);
        }
        if ((dirtyFlags & 10) != 0) {
            this.includedBar.setCallback(videoPresenter);
        }
        // Runs on every pass, whatever the bits. This makes the values forwarded above, and any
        // change inside the include itself, reach the bar's views now.
        executeBindingsOn(this.includedBar);
    }

    public void setVideoPresenter(@Nullable AnswerVideoPresenter videoPresenter) {
        this.videoPresenter = videoPresenter;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        // 34 and 46 are the ids that setVariable routes to setVideoPresenter and setQuestionInfo.
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setQuestionInfo(@Nullable com.ellelor.douwan.model.QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @NonNull
    public static AnswerVideoInfoViewBinding bind(@NonNull View $view, @Nullable DataBindingComponent $extra) {
        // Accepts only a root tagged for this layout. Anything else throws, with the tag in the
        // message.
        if ("layout/answer_video_info_view_0".equals($view.getTag())) {
            return new AnswerVideoInfoViewBinding($extra, $view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + $view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false and leave both variables unchanged.
        boolean variableSet = true;
        switch (variableId) {
            case 34:
                setVideoPresenter((AnswerVideoPresenter) variable);
                break;
            case 46:
                setQuestionInfo((com.ellelor.douwan.model.QuestionInfo) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
}
