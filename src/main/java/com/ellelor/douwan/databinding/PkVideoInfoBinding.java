/*
 * Binds a small strip to a PkManager and an InfoClickHandler: a question counter, the current
 * question's title and a praise button. The setters, and any change of the observed current
 * question, set dirty bit 1 and request a rebind. executeBindings then rebuilds both texts from
 * the manager. A tap on the praise button hands the current question to the handler.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellelor.douwan.R;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.ui.pk.view.PkVideoInfoView;

/**
 * Binds the PK video strip: the question number and title of the current question, and its praise
 * button.
 */
public class PkVideoInfoBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts sIncludes = null;
    /**
     * This is null because all four views are found by their binding tags at indexes 0 to 3.
     */
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView indexText;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView praiseButton;
    @Nullable
    private PkManager manager;
    @Nullable
    private PkVideoInfoView.InfoClickHandler handler;
    /**
     * Bit 1 marks a variable or question change and bit 2 marks the praise listener still to
     * attach. The constructor's invalidateAll replaces the all-ones start value with 3.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;

    public PkVideoInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed slot is reserved, and it is filled with the current question.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.indexText = (TextView) bindings[1];
        this.indexText.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.praiseButton = (TextView) bindings[3];
        this.praiseButton.setTag(null);
        setRootTag(root);
        this.clickListener1 = new OnClickListener(this, 1);
        // This call must stay last. It sets both bits and schedules the first pass.
        invalidateAll();
    }

    @NonNull
    public static PkVideoInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root without this layout's tag throws instead of being bound.
        if (!"layout/pk_video_info_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkVideoInfoBinding(bindingComponent, view);
    }

    public void setManager(@Nullable PkManager manager) {
        this.manager = manager;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    public void setHandler(@Nullable PkVideoInfoView.InfoClickHandler handler) {
        this.handler = handler;
        // Only bit 1 is set. The listener reads the handler and manager at tap time.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 85 goes to setManager and id 34 goes to setHandler. Any other id returns false. A
        // value of the wrong type throws ClassCastException.
        if (85 == variableId) {
            setManager((PkManager) variable);
        } else if (34 == variableId) {
            setHandler((PkVideoInfoView.InfoClickHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change of an observed field rebinds everything.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Returning true makes the base class request a rebind.
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                // Both the handler and the manager are needed. The question is read at tap time,
                // so it may be null when the manager holds none.
                if (handler != null && manager != null) {
                    handler.onInfoClick(manager.getCurrentQuestion().get());
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change made mid-pass causes
            // another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 2 is the first pass after construction or invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            this.praiseButton.setOnClickListener(this.clickListener1);
        }
        if (dirtyFlags != 0L) {
            PkManager manager = this.manager;
            // Rebinds whenever the current question changes; the index is set before it.
            updateRegistration(0, manager != null ? manager.getCurrentQuestion() : null);
            QuestionInfo question = manager != null ? manager.getCurrentQuestion().get() : null;
            // The counter stays null, which clears the text, when there is no manager or no
            // current question. The index itself is not observed, so the counter refreshes only
            // with the question. For example, index 2 out of 8 questions formats with 3 and 8.
            String index = null;
            if (manager != null && question != null) {
                index = getRoot().getContext().getString(R.string.pk_question_index,
                        manager.getCurrentIndex().get() + 1, manager.getQuestionList().size());
            }
            TextViewBindingAdapter.setText(this.indexText, index);
            TextViewBindingAdapter.setText(this.titleText, question != null ? question.getTitle() : null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Both bits are set, so the next pass re-attaches the praise listener and rebinds both
            // texts.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
