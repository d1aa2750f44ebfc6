/*
 * Presents a timed three-option question. show binds the question, stores the caller's Callback,
 * clears state left by an earlier question and starts a ten-second countdown that moves the
 * circular bar's progress back from 100. Taps on the bound options go through OptionPresenter into
 * onOptionSelected, which accepts only the first tap, highlights it and reports it with onAnswer.
 * The countdown listener shares the answered flag and progress fields with that method. It ends
 * the countdown 20 progress points after an answer, or at zero, where an unanswered question is
 * reported as onAnswer(-1). onCountdownFinished fires at most once per show.
 */
package com.ellelor.douwan.widget.QuestionPopView;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.binding.QuestionPopViewBinding;
import com.ellelor.douwan.model.QuestionInfo;
import com.ellelor.douwan.widget.CircleTextProgressbar;

public class QuestionPopView extends RelativeLayout implements OptionListener {

    private Context context;
    private QuestionPopViewBinding binding;
    private OptionPresenter presenter;

    private Callback callback;

    /**
     * Set by the first tap; later taps are ignored, and the timeout's onAnswer(-1) is skipped
     * while it is true.
     */
    private boolean answered = false;
    /**
     * Makes sure the answer-delay branch and the zero branch together report onCountdownFinished
     * only once.
     */
    private boolean callbackSent;

    /**
     * Latest progress reported by the countdown; copied into answerProgress at tap time so the
     * 20-point delay after an answer can be measured.
     */
    private int currentProgress;
    private int answerProgress;

    public QuestionPopView(Context context) {
        super(context);
        init(context);
    }

    public QuestionPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuestionPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void startCountdown() {

        CircleTextProgressbar circleTextProgressbar = binding.circleTextProgressbar;
        circleTextProgressbar.setProgressType(CircleTextProgressbar.ProgressType.COUNT_BACK);
        circleTextProgressbar.setProgressColor(Color.parseColor("#FFC800"));
        circleTextProgressbar.setOutLineColor(ContextCompat.getColor(getContext(), R.color.white));
        circleTextProgressbar.setTimeMillis(10 * 1000);
        circleTextProgressbar.setInCircleColor(ContextCompat.getColor(getContext(), R.color.white));
        circleTextProgressbar.setProgress(100);
        circleTextProgressbar.setText(String.valueOf(10));
        circleTextProgressbar.setCountdownProgressListener(1, (type, progress) -> {

            currentProgress = progress;

            // Example: answered at progress 73, the countdown stops at the first report of 53 or
            // below. An answer given with less than 20 left ends through the zero branch instead.
            if (answered && answerProgress - progress >= 2 * 10) {
                circleTextProgressbar.stop();
                if (!callbackSent && callback != null) {
                    callback.onCountdownFinished();
                    callbackSent = true;
                }
            }

            // Progress runs from 100 to 0 over ten seconds, so each multiple of 10 is a whole
            // second: progress 70 shows 7.
            if (progress % 10 == 0) {
                circleTextProgressbar.setText(String.valueOf(progress / 10));
            }

            if (progress == 0) {
                circleTextProgressbar.setText(String.valueOf(0));
                if (!answered && callback != null) {
                    callback.onAnswer(-1); // not answer
                }
                circleTextProgressbar.stop();
                if (!callbackSent && callback != null) {
                    callback.onCountdownFinished();
                    callbackSent = true;
                }
            }
        });
        circleTextProgressbar.start();
    }

    private void init(Context context) {

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = DataBindingUtil.inflate(inflater, R.layout.question_pop_view, null, false);

        addView(binding.getRoot());

        presenter = new OptionPresenter(this);
        binding.setListener(presenter);
    }

    /**
     * Runs before startCountdown on each show, so a reused view forgets the previous answer, its
     * progress and its highlighted option.
     */
    private void resetState() {
        binding.rootLayout.setVisibility(VISIBLE);
        answered = false;
        callbackSent = false;
        currentProgress = 0;
        answerProgress = 0;
        binding.firstOptionLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg));
        binding.secondOptionLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg));
        binding.thirdOptionLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg));
    }

    @Override public void onOptionSelected(int index) {
        if (!answered) {
            answered = true;
            // A tap before the first progress report records 0, so the countdown then runs on to
            // zero.
            answerProgress = currentProgress;
            // Any index other than 0 or 1 highlights the third option.
            View optionLayout = binding.thirdOptionLayout;
            if (index == 0) {
                optionLayout = binding.firstOptionLayout;
            } else if (index == 1) {
                optionLayout = binding.secondOptionLayout;
            }
            optionLayout.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.subject_item_bg_clicked));
            if (callback != null) {
                callback.onAnswer(index);
            }
        }
    }

    public void show(QuestionInfo questionInfo, Callback callback) {
        binding.setQuestionInfo(questionInfo);
        this.callback = callback;
        resetState();
        startCountdown();
    }

    /**
     * onAnswer receives the tapped index, or -1 when time ran out; onCountdownFinished follows
     * once the countdown stops.
     */
    public interface Callback {

        void onCountdownFinished();

        void onAnswer(int index);
    }
}
