/*
 * Holds the answer popup with three answer rows and binds it to the PkManager singleton.
 * setAnswers hands the first three list items to firstItem, secondItem and thirdItem in order.
 */
package com.ellelor.douwan.ui.pk.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.PkAnswerPopBinding;
import com.ellelor.douwan.model.PkPopAnswerItem;
import com.ellelor.douwan.ui.pk.PkManager;

import java.util.List;

public class PkAnswerPopView extends RelativeLayout {

    private PkAnswerPopBinding binding;

    public PkAnswerPopView(Context context) {
        super(context);
        initView();
    }

    public PkAnswerPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkAnswerPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.pk_answer_pop_view, null, false);
        addView(binding.getRoot());

        binding.setPkManager(PkManager.getInstance());
    }

    /**
     * A null list is ignored. A shorter list updates only the leading rows, and any row without an
     * item keeps what it showed before; items past the third are dropped. Example: two answers
     * update firstItem and secondItem, and thirdItem is unchanged.
     */
    public void setAnswers(List<PkPopAnswerItem> answers) {
        if (answers == null)
            return;

        if (answers.size() > 0) {
            binding.firstItem.setAnswer(answers.get(0));
        }
        if (answers.size() > 1) {
            binding.secondItem.setAnswer(answers.get(1));
        }
        if (answers.size() > 2) {
            binding.thirdItem.setAnswer(answers.get(2));
        }
    }
}
