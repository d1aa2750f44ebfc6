/*
 * Inflates one answer-popup row into this frame and binds it to the PkManager singleton, so the
 * layout can read match state; setAnswer supplies the item the row displays.
 */
package com.ellelor.douwan.ui.pk.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.PkAnswerPopItemBinding;
import com.ellelor.douwan.model.PkPopAnswerItem;
import com.ellelor.douwan.ui.pk.PkManager;

public class PkAnswerPopItemView extends FrameLayout {

    private PkAnswerPopItemBinding binding;

    public PkAnswerPopItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PkAnswerPopItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkAnswerPopItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this, so the row is built the same way however the view is created.
     */
    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.pk_answer_pop_item_view, null, false);
        // The inflated layout is the only child of this frame.
        addView(binding.getRoot());

        binding.setPkManager(PkManager.getInstance());
    }

    /**
     * May be called again to rebind the row to a different answer.
     */
    public void setAnswer(PkPopAnswerItem answer) {
        binding.setItem(answer);
    }
}
