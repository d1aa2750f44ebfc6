/*
 * Connects a popup layout of a title, three option rows and a progress ring to a PkManager and an
 * OptionClickHandler. The constructor pulls the views out of the inflated tree and calls
 * invalidateAll, which sets both dirty bits and schedules executeBindings. The setters, and any
 * change of the observed current question, set bit 1 and request a rebind. executeBindings then
 * reads the current question and fills the title and the three option texts. Taps on the option
 * rows reach _internalCallbackOnClick through the numbered listeners and become selectOption calls
 * with indexes 0 to 2.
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
import com.ellelor.douwan.ui.pk.view.PkQuestionPopView;
import com.ellelor.douwan.widget.CircleTextProgressbar;
import java.util.List;

/**
 * Binds the PK question popup: the three options of the current question, the countdown ring, and
 * the option taps.
 */
public class PkQuestionPopBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * There are no included layouts, so mapBindings only walks this view tree.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The progress bar has no binding tag, so mapBindings finds it by id and stores it at
        // index 8. The other eight views are found by tag at indexes 0 to 7.
        sViewsWithIds.put(R.id.progress_bar, 8);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    public final LinearLayout firstOption;
    @NonNull
    private final TextView firstOptionText;
    @NonNull
    public final LinearLayout secondOption;
    @NonNull
    private final TextView secondOptionText;
    @NonNull
    public final LinearLayout thirdOption;
    @NonNull
    private final TextView thirdOptionText;
    @NonNull
    public final CircleTextProgressbar progressBar;
    @Nullable
    private PkQuestionPopView.OptionClickHandler handler;
    @Nullable
    private PkManager pkManager;
    /**
     * Bit 1 means a variable or the observed question changed. Bit 2 means the click listeners
     * still need attaching. The starting value of all ones is replaced by 3 when the constructor
     * calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener clickListener1;
    @NonNull
    private final View.OnClickListener clickListener2;
    @NonNull
    private final View.OnClickListener clickListener3;

    public PkQuestionPopBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observed field slot, which updateRegistration(0, ...)
        // later fills with the current question.
        super(bindingComponent, root, 1);
        // The size 9 covers indexes 0 to 8, one slot per bound view.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the tag-mapped views have their tag cleared after mapping. The progress bar, found
        // by id, is left as it is.
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.firstOption = (LinearLayout) bindings[2];
        this.firstOption.setTag(null);
        this.firstOptionText = (TextView) bindings[3];
        this.firstOptionText.setTag(null);
        this.secondOption = (LinearLayout) bindings[4];
        this.secondOption.setTag(null);
        this.secondOptionText = (TextView) bindings[5];
        this.secondOptionText.setTag(null);
        this.thirdOption = (LinearLayout) bindings[6];
        this.thirdOption.setTag(null);
        this.thirdOptionText = (TextView) bindings[7];
        this.thirdOptionText.setTag(null);
        this.progressBar = (CircleTextProgressbar) bindings[8];
        setRootTag(root);
        // Each listener carries its id, and _internalCallbackOnClick uses that id to tell the
        // three rows apart.
        this.clickListener1 = new OnClickListener(this, 1);
        this.clickListener2 = new OnClickListener(this, 2);
        this.clickListener3 = new OnClickListener(this, 3);
        // This call must stay last. It sets dirtyFlags to 3 and requests the first binding pass
        // only after every final field is assigned.
        invalidateAll();
    }

    @NonNull
    public static PkQuestionPopBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view throws here, so a binding is never
        // built with the wrong casts.
        if (!"layout/pk_question_pop_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PkQuestionPopBinding(bindingComponent, view);
    }

    public void setHandler(@Nullable PkQuestionPopView.OptionClickHandler handler) {
        this.handler = handler;
        // Only bit 1 is set, so a new handler does not re-attach the listeners. The listeners read
        // the handler field at tap time, so a handler set later still receives taps.
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    public void setPkManager(@Nullable PkManager pkManager) {
        this.pkManager = pkManager;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 34 goes to setHandler and id 85 goes to setPkManager. Any other id returns false, so
        // the caller knows the variable is not handled here. A value of the wrong type throws
        // ClassCastException.
        if (34 == variableId) {
            setHandler((PkQuestionPopView.OptionClickHandler) variable);
        } else if (85 == variableId) {
            setPkManager((PkManager) variable);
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
        // Returning true makes the base class request a rebind for the bit set above.
        return true;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1:
                // A tap before setHandler, or after the handler is set to null, is ignored. Row 1
                // maps to option 0, so the index passed matches the option's position in the
                // question's list.
                if (handler != null) {
                    handler.selectOption(0);
                }
                break;
            case 2:
                if (handler != null) {
                    handler.selectOption(1);
                }
                break;
            case 3:
                if (handler != null) {
                    handler.selectOption(2);
                }
                break;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A setter that runs during this pass
            // sets its bit again and causes another pass, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Bit 2 is the first pass after construction or invalidateAll.
        if ((dirtyFlags & 2L) != 0L) {
            this.firstOption.setOnClickListener(this.clickListener1);
            this.secondOption.setOnClickListener(this.clickListener2);
            this.thirdOption.setOnClickListener(this.clickListener3);
        }
        // Any set bit, even bit 2 alone, refreshes all four texts.
        if (dirtyFlags != 0L) {
            PkManager pkManager = this.pkManager;
            // Rebinds whenever the current question changes.
            updateRegistration(0, pkManager != null ? pkManager.getCurrentQuestion() : null);
            // With no manager, or no current question, the question is null and all four texts are
            // set to null.
            QuestionInfo question = pkManager != null ? pkManager.getCurrentQuestion().get() : null;
            // getFromList returns null for a null list or an index past its end. For example, a
            // question with only two options leaves the third row's text empty.
            List<QuestionInfo.Option> options = question != null ? question.getOptions() : null;
            QuestionInfo.Option first = getFromList(options, 0);
            QuestionInfo.Option second = getFromList(options, 1);
            QuestionInfo.Option third = getFromList(options, 2);
            TextViewBindingAdapter.setText(this.titleText, question != null ? question.getTitle() : null);
            TextViewBindingAdapter.setText(this.firstOptionText, first != null ? first.getOption() : null);
            TextViewBindingAdapter.setText(this.secondOptionText, second != null ? second.getOption() : null);
            TextViewBindingAdapter.setText(this.thirdOptionText, third != null ? third.getOption() : null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any dirty bit has not yet been consumed by executeBindings.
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
            // This overwrites rather than ORs. The value 3 sets both bits, so the next pass
            // re-attaches the listeners and rebinds every text.
            dirtyFlags = 3L;
        }
        requestRebind();
    }
}
