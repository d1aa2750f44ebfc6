/*
 * A question popup with three options and a 10-second countdown ring. show(listener) makes it
 * visible, resets the options, plays the enter animation and starts a once-per-second timer.
 * hide() clears the listener and, if the popup is showing, hides it, stops the timer and resets
 * it. OptionClickHandler, bound into the layout, accepts only the first pick per showing,
 * highlights it and reports it to the listener. When the countdown reaches 0 the popup hides
 * itself; the shown and answered flags turn repeated calls and taps into no-ops.
 */
package com.ellelor.douwan.ui.pk.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.PkQuestionPopBinding;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.widget.CircleTextProgressbar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PkQuestionPopView extends RelativeLayout {

    /**
     * Set by show and cleared by hide, so a pick made after hiding reaches no one.
     */
    private AnswerListener listener;

    public interface AnswerListener {
        void onAnswer(int option);
    }

    private PkQuestionPopBinding binding;

    /**
     * The last value drawn on the ring, so updateCountdown redraws only when the value changes; it
     * is reset to 0 for each showing.
     */
    private int countdown;

    /**
     * The running interval subscription, or null when no countdown runs.
     */
    private Disposable timer;

    /**
     * Keeps show and hide idempotent: each acts only when the popup is in the opposite state.
     */
    private boolean shown;

    /**
     * Set by the first selectOption of a showing and cleared by resetOptions.
     */
    private boolean answered;

    public class OptionClickHandler {
        private void highlightOption(int option) {
            // Options other than 0, 1 or 2 highlight nothing, but selectOption still marks the
            // question answered and passes them to the listener.
            switch (option) {
                case 0:
                    binding.firstOption.setBackgroundResource(R.drawable.subject_item_bg_clicked);
                    break;
                case 1:
                    binding.secondOption.setBackgroundResource(R.drawable.subject_item_bg_clicked);
                    break;
                case 2:
                    binding.thirdOption.setBackgroundResource(R.drawable.subject_item_bg_clicked);
                    break;
            }
        }

        public void selectOption(int option) {

            // 多次作答忽略
            if (answered)
                return;

            answered = true;

            // 高亮所按选项
            highlightOption(option);

            if (listener != null) {
                listener.onAnswer(option);
            }
        }
    }

    public PkQuestionPopView(Context context) {
        super(context);
        initView();
    }

    public PkQuestionPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkQuestionPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void updateCountdown(int countdown) {
        if (this.countdown != countdown) {
            binding.progressBar.setText(String.valueOf(countdown));
            // Ring progress is seconds times 10: 10 s gives 100 (full), 5 s gives 50.
            binding.progressBar.setProgress(countdown * 10);
            binding.progressBar.invalidate();
            this.countdown = countdown;
        }
    }

    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.pk_question_pop_view, null, false);
        binding.setHandler(new OptionClickHandler());
        binding.setPkManager(PkManager.getInstance());

        addView(binding.getRoot());

        setupProgressBar();
    }

    private void startCountdown() {
        timer = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The interval emits 0 at once, so the ring shows 10, 9, ... 0; at tick 10 the
                    // value is 0 and hide() disposes the timer. Because hide clears the listener
                    // first, a timeout sends no onAnswer.
                    long countdown = 10 - aLong;

                    updateCountdown((int) countdown);

                    if (countdown <= 0) {
                        hide();
                    }
                });
    }

    private void stopCountdown() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    private void resetOptions() {
        answered = false;
        // Resetting to 0 makes the first tick's value of 10 differ from it, so that tick is drawn.
        countdown = 0;
        shown = false;

        binding.firstOption.setBackgroundResource(R.drawable.subject_item_bg);
        binding.secondOption.setBackgroundResource(R.drawable.subject_item_bg);
        binding.thirdOption.setBackgroundResource(R.drawable.subject_item_bg);

        // Refills the ring for the next showing; its text is set again by the first countdown
        // tick.
        binding.progressBar.setProgress(100);
    }

    private void setupProgressBar() {
        CircleTextProgressbar progressBar = binding.progressBar;
        progressBar.setProgressType(CircleTextProgressbar.ProgressType.COUNT);
        progressBar.setProgressColor(Color.parseColor("#FFC800"));
        progressBar.setOutLineColor(ContextCompat.getColor(getContext(), R.color.white));
        progressBar.setTimeMillis(10 * 1000);
        progressBar.setInCircleColor(ContextCompat.getColor(getContext(), R.color.white));
        progressBar.setProgress(100);
        progressBar.setText("10");
    }

    public void hide() {
        // The listener is cleared even when the popup is not showing.
        listener = null;

        if (shown) {
            setVisibility(INVISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_exit));
            stopCountdown();
            resetOptions();
        }
    }

    public void show(AnswerListener listener) {
        // When already shown, only the listener is replaced; the timer and options are not
        // restarted.
        this.listener = listener;

        if (!shown) {
            setVisibility(VISIBLE);
            resetOptions();
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_enter));
            startCountdown();
            shown = true;
        }
    }
}
