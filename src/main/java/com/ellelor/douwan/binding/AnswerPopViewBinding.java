/*
 * Shows one QuestionInfo in a pop view: its title, a question number counted from 1, and the text
 * of up to three options. setQuestionInfo or setVariable stores the model and sets a bit in
 * mDirtyFlags. executeBindings later reads and clears those bits, pulls the title, order and
 * options from the model, and writes five TextViews. The setters and executeBindings share the
 * flag field under the object lock, so a change made during a pass schedules another pass. The
 * three option layouts and the state image are public for callers to use directly, and nothing
 * here writes to them.
 */
package com.ellelor.douwan.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.model.QuestionInfo;

import java.util.List;

public class AnswerPopViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 6 to 9 of the bindings array. Slots 0 to 5 hold the root and the five
     * TextViews, which are found without an id, so there are 10 slots in all.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.option_first_item_layout, 6);
        sViewsWithIds.put(R.id.option_second_item_layout, 7);
        sViewsWithIds.put(R.id.option_third_item_layout, 8);
        sViewsWithIds.put(R.id.answer_state_image, 9);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView indexText;
    @NonNull
    private final TextView optionFirstText;
    @NonNull
    private final TextView optionSecondText;
    @NonNull
    private final TextView optionThirdText;
    @NonNull
    public final LinearLayout optionFirstLayout;
    @NonNull
    public final LinearLayout optionSecondLayout;
    @NonNull
    public final LinearLayout optionThirdLayout;
    @NonNull
    public final ImageView answerStateImage;
    // variables
    @Nullable
    private com.ellelor.douwan.model.QuestionInfo questionInfo;
    /**
     * Bit 1 marks a new questionInfo and bit 2 a full invalidation. The value -1 keeps every bit
     * set until the constructor's invalidateAll narrows it to 2, and 0 means no pass is owed.
     */
    private long mDirtyFlags = -1L;
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    public AnswerPopViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the inflated tree once and fills all 10 slots. Each cast below relies
        // on the layout placing the matching view type at that slot.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.answerStateImage = (ImageView) bindings[9];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Once a view has been mapped, its tag is cleared so the view's tag is free again.
        this.rootLayout.setTag((Object) null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag((Object) null);
        this.indexText = (TextView) bindings[2];
        this.indexText.setTag((Object) null);
        this.optionFirstText = (TextView) bindings[3];
        this.optionFirstText.setTag((Object) null);
        this.optionSecondText = (TextView) bindings[4];
        this.optionSecondText.setTag((Object) null);
        this.optionThirdText = (TextView) bindings[5];
        this.optionThirdText.setTag((Object) null);
        this.optionFirstLayout = (LinearLayout) bindings[6];
        this.optionSecondLayout = (LinearLayout) bindings[7];
        this.optionThirdLayout = (LinearLayout) bindings[8];
        setRootTag(root);
        // Schedules the first pass, so the texts show the current model, which is null until
        // setQuestionInfo runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means a pass is still owed.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment, not an OR. Bit 2 alone is enough to rewrite every text,
            // because executeBindings tests the mask 3.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String questionInfoTitle = null;
        String questionInfoOptionsOptionIndex2Option = null;
        String indexTextAndroidStringQuestionIndex = null;
        String questionInfoOptionsOptionIndex0Option = null;
        String questionInfoOptionsOptionIndex1Option = null;
        String indexText1 = null;
        int questionInfoOrder = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A setter that runs after this point
            // adds a fresh bit, which causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        com.ellelor.douwan.model.QuestionInfo questionInfo = this.questionInfo;
        QuestionInfo.Option questionInfoOptionsOptionIndex2Option2 = null;
        List<QuestionInfo.Option> questionInfoOptions = null;
        QuestionInfo.Option questionInfoOptionsOptionIndex0Option2 = null;
        QuestionInfo.Option questionInfoOptionsOptionIndex1Option2 = null;
        if ((dirtyFlags & 3) != 0) {
            // If the model is null, the title and options stay null and the order stays 0. The
            // index then shows "1" followed by the question_index string, and the other four texts
            // are cleared.
            if (questionInfo != null) {
                // read questionInfo.title
                questionInfoTitle = questionInfo.getTitle();
                // read questionInfo.options
                questionInfoOptions = questionInfo.getOptions();
                // read questionInfo.order
                questionInfoOrder = questionInfo.getOrder();
            }
            // getFromList returns null for a slot past the end of the list. A list of two options
            // therefore leaves the third option text null instead of throwing.
            if (questionInfoOptions != null) {
                // read questionInfo.options[2]
                questionInfoOptionsOptionIndex2Option2 = getFromList(questionInfoOptions, 2);
                // read questionInfo.options[0]
                questionInfoOptionsOptionIndex0Option2 = getFromList(questionInfoOptions, 0);
                // read questionInfo.options[1]
                questionInfoOptionsOptionIndex1Option2 = getFromList(questionInfoOptions, 1);
            }

            // order counts from 0. For example, order 4 gives "5", and the question_index resource
            // string is appended right after it.
            indexText1 = String.valueOf(questionInfoOrder + 1);
            indexTextAndroidStringQuestionIndex = indexText1 + indexText.getResources().getString(R.string.question_index);
            // A missing option leaves its string null, which clears that TextView when the texts
            // are written below.
            if (questionInfoOptionsOptionIndex2Option2 != null) {
                // read questionInfo.options[2].option
                questionInfoOptionsOptionIndex2Option = questionInfoOptionsOptionIndex2Option2.getOption();
            }
            if (questionInfoOptionsOptionIndex0Option2 != null) {
                // read questionInfo.options[0].option
                questionInfoOptionsOptionIndex0Option = questionInfoOptionsOptionIndex0Option2.getOption();
            }
            if (questionInfoOptionsOptionIndex1Option2 != null) {
                // read questionInfo.options[1].option
                questionInfoOptionsOptionIndex1Option = questionInfoOptionsOptionIndex1Option2.getOption();
            }
        }
        // batch finished
        if ((dirtyFlags & 3) != 0) {

            // All five texts are written together whenever bit 1 or bit 2 is set, because there is
            // no separate bit for each text.
            TextViewBindingAdapter.setText(this.titleText, questionInfoTitle);
            TextViewBindingAdapter.setText(this.indexText, indexTextAndroidStringQuestionIndex);
            TextViewBindingAdapter.setText(this.optionFirstText, questionInfoOptionsOptionIndex0Option);
            TextViewBindingAdapter.setText(this.optionSecondText, questionInfoOptionsOptionIndex1Option);
            TextViewBindingAdapter.setText(this.optionThirdText, questionInfoOptionsOptionIndex2Option);
        }
    }

    public void setQuestionInfo(@Nullable com.ellelor.douwan.model.QuestionInfo questionInfo) {
        // The field is stored before the bit is set, so the pass that the bit triggers reads the
        // new model.
        this.questionInfo = questionInfo;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // 35 is the id that setVariable routes to this setter. Property listeners are told first,
        // and then a pass is requested.
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @NonNull
    public static AnswerPopViewBinding bind(@NonNull View $view, @Nullable DataBindingComponent $extra) {
        // Only a root tagged for this layout is accepted. Any other tag, null included, ends in a
        // RuntimeException that quotes the tag.
        if ("layout/answer_pop_view_0".equals($view.getTag())) {
            return new AnswerPopViewBinding($extra, $view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + $view.getTag());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for an id this layout does not declare, so the caller knows the value was
        // ignored. A value of the wrong type fails the cast with a ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case 35:
                setQuestionInfo((com.ellelor.douwan.model.QuestionInfo) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
}
