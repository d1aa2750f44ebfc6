/*
 * Shows the outcome of a three-option question by setting a right or wrong state image and
 * colouring the three option layouts of an inflated data-binding layout. showResult is the only
 * public entry point: it binds the question, then picks one of four displays based on whether a
 * result exists, whether an option was picked (-1 meaning none) and the result's state. The
 * helpers find the correct option's position from the result's option id. They pass the layouts,
 * correct one first, to background setters that paint them right, wrong or not selected.
 */
package com.ellelor.douwan.widget.AnswerPopView;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.AnswerPopViewBinding;
import com.ellelor.douwan.model.AnswerResultInfo;
import com.ellelor.douwan.model.QuestionInfo;

public class AnswerPopView extends RelativeLayout {

    /**
     * Generated binding holding the state image and the three option layouts that every method
     * below paints; it also receives the QuestionInfo for the layout's own bindings.
     */
    private AnswerPopViewBinding binding;

    public AnswerPopView(Context context) {
        super(context);
        init(context);
    }

    public AnswerPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnswerPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Checks run in a fixed order. No result clears all options. A selectedIndex of -1 marks the
     * correct option taken from the result. A nonzero state marks the user's own pick as right.
     * Only otherwise are both the correct and the chosen option painted. A null questionInfo
     * leaves the view untouched.
     */
    public void showResult(int selectedIndex, QuestionInfo questionInfo, AnswerResultInfo answerResultInfo) {
        if (questionInfo != null) {
            binding.setQuestionInfo(questionInfo);
            if (answerResultInfo == null) {
                resetAnswerViews();
                return;
            }
            if (selectedIndex == -1) {
                showWrongAnswer(questionInfo, answerResultInfo);
                return;
            }
            // A nonzero state treats the user's pick as the correct option, so the result's option
            // id is not looked up on this path.
            if (answerResultInfo.getState() != 0) {
                binding.answerStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.answer_ok));
                setAnswerRightState(selectedIndex);
                return;
            }
            showAnswerResult(selectedIndex, questionInfo, answerResultInfo);
        }
    }

    /**
     * Linear search over the question's options by id; when no id matches it returns 0, so the
     * first option is then shown as correct.
     */
    private int findOptionIndex(QuestionInfo questionInfo, String optionId) {
        for (int i = 0; i < questionInfo.getOptions().size(); i++) {
            if (questionInfo.getOptions().get(i).getOptionId().equals(optionId)) {
                return i;
            }
        }
        return 0;
    }

    private void resetAnswerViews() {
        // Only the wrong image and neutral backgrounds: no option is highlighted.
        binding.answerStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.answer_wrong));
        setNotSelectedBackgrounds(binding.optionFirstLayout, binding.optionSecondLayout, binding.optionThirdLayout);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added with addView, so the root gets this
        // RelativeLayout's default layout params rather than those declared on the XML root.
        binding = DataBindingUtil.inflate(inflater, R.layout.answer_pop_view, null, false);
        addView(binding.getRoot());
    }

    private void setNotSelectedBackgrounds(View view0, View view1, View view2) {
        view0.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_not_selected));
        view1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_not_selected));
        view2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_not_selected));
    }

    private void showWrongAnswer(QuestionInfo questionInfo, AnswerResultInfo answerResultInfo) {
        binding.answerStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.answer_wrong));
        int selectedIndex = findOptionIndex(questionInfo, answerResultInfo.getOptionId());
        setAnswerRightState(selectedIndex);
    }

    private void showAnswerResult(int selectedIndex, QuestionInfo questionInfo, AnswerResultInfo answerResultInfo) {
        binding.answerStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.answer_wrong));
        // index is where the correct option sits. Example: correct option at index 1 and
        // selectedIndex 2 gives the second layout the right background, the third the wrong one
        // and the first the neutral one.
        int index = findOptionIndex(questionInfo, answerResultInfo.getOptionId());
        if (index == 0) {
            if (selectedIndex == 1) {
                setWrongBackgrounds(binding.optionFirstLayout, binding.optionSecondLayout, binding.optionThirdLayout);
            } else {
                setWrongBackgrounds(binding.optionFirstLayout, binding.optionThirdLayout, binding.optionSecondLayout);
            }
        } else if (index == 1) {
            if (selectedIndex == 0) {
                setWrongBackgrounds(binding.optionSecondLayout, binding.optionFirstLayout, binding.optionThirdLayout);
            } else {
                setWrongBackgrounds(binding.optionSecondLayout, binding.optionThirdLayout, binding.optionFirstLayout);
            }
        } else if (selectedIndex == 0) {
            setWrongBackgrounds(binding.optionThirdLayout, binding.optionFirstLayout, binding.optionSecondLayout);
        } else {
            setWrongBackgrounds(binding.optionThirdLayout, binding.optionSecondLayout, binding.optionFirstLayout);
        }
    }

    /**
     * The first argument is the correct option; the other two are shown as not selected.
     */
    private void setRightBackgrounds(View view0, View view1, View view2) {
        view0.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_right));
        view1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_not_selected));
        view2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_not_selected));
    }

    /**
     * The first argument is the correct option, the second the user's wrong pick and the third the
     * option nobody chose.
     */
    private void setWrongBackgrounds(View view0, View view1, View view2) {
        view0.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_right));
        view1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_wrong));
        view2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_not_selected));
    }

    /**
     * Maps 0 and 1 to the first and second layouts; any other value marks the third layout as
     * correct.
     */
    private void setAnswerRightState(int selectedIndex) {
        if (selectedIndex == 0) {
            setRightBackgrounds(binding.optionFirstLayout, binding.optionSecondLayout, binding.optionThirdLayout);
        } else if (selectedIndex == 1) {
            setRightBackgrounds(binding.optionSecondLayout, binding.optionFirstLayout, binding.optionThirdLayout);
        } else {
            setRightBackgrounds(binding.optionThirdLayout, binding.optionSecondLayout, binding.optionFirstLayout);
        }
    }

}
