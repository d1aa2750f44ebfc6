/*
 * Draws the match title bar: both players' scores, their result icons and the timer, knife and
 * relive views, all read from the PkManager singleton. setFlag takes a bit mask that decides which
 * parts are visible and recomputes the result icons. animateCounts makes each score text count up
 * to PkManager's score, one step per millisecond, on a separate timer per side. Title clicks go
 * through ClickHandler to the TitleClickListener. A single firstHitShown flag serves both players'
 * icons.
 */
package com.ellelor.douwan.ui.pk.view;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.ellelor.douwan.R;
import com.ellelor.douwan.databinding.PkTitleBinding;
import com.ellelor.douwan.model.PkAnswerResultInfo;
import com.ellelor.douwan.model.PkResultInfo;
import com.ellelor.douwan.ui.pk.PkManager;
import com.ellelor.douwan.util.ResultIconHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PkTitleLayout extends RelativeLayout {

    private PkTitleBinding binding;

    private Disposable myScoreTimer;

    private Disposable opponentScoreTimer;

    private TitleClickListener listener;

    /**
     * The last mask given to setFlag: 1 timer, 2 knife, 4 relive, 8 own result icon, 0x10 opponent
     * result icon.
     */
    private int flag;

    /**
     * Set once the first-hit icon has been used in tower mode and never cleared in this class, so
     * that icon appears at most once per view, for either player.
     */
    private boolean firstHitShown;

    public interface TitleClickListener {
        void onTitleClick();
    }

    public class ClickHandler {
        public void handleClick() {
            if (listener != null) {
                listener.onTitleClick();
            }
        }
    }

    public PkTitleLayout(Context context) {
        super(context);
        initView();
    }

    public PkTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private int computeResultIcon(boolean own, PkResultInfo.ResultInfo info, PkAnswerResultInfo.Answer answer) {
        int hit;
        boolean tower = info == null;
        // Tower mode, used when there is no ResultInfo, takes hit from the answer: 0 with no
        // answer, 1 for a first hit not yet shown, else maxHit. Example: firstHit 1 with the flag
        // clear gives 1 and sets the flag; the same answer again gives maxHit, and a maxHit of 1
        // then drops to 0.
        if (tower) {
            hit = answer == null
                    ? 0 : (answer.getFirstHit() == 1 && !firstHitShown) ? 1 : answer.getMaxHit();

            // first hit
            if (hit == 1) {
                if (firstHitShown) {
                    hit = 0;
                } else {
                    firstHitShown = true;
                }
            }
        } else {
            // With a ResultInfo, a maxHit of 2 or more wins, else 1 for a first hit, else 0.
            // Example: maxHit 3 gives 3; maxHit 1 with firstHit 1 gives 1; maxHit 1 with firstHit
            // 0 gives 0.
            hit = info.getMaxHit() >= 2 ? info.getMaxHit() : info.getFirstHit() == 1 ? 1 : 0;
        }

        return own ? ResultIconHelper.getMyResultIcon(hit, tower) : ResultIconHelper.getOpponentResultIcon(hit, tower);
    }

    private void setCountText(TextView view, int number) {
        // The trailing space is trimmed off again before animateCount parses the text.
        view.setText(String.valueOf(number) + " ");
    }

    private void animateCount(boolean own) {
        TextView view = own ? binding.myScoreText : binding.opponentScoreText;
        String countStr = view.getText().toString().trim();
        // Counting resumes from the number already on screen; empty text counts as 0.
        int count = TextUtils.isEmpty(countStr) ? 0 : Integer.valueOf(countStr);

        int target = own ? PkManager.getInstance().getMyScore().get() : PkManager.getInstance().getOpponentScore().get();
        // Only counts upward; if the target is not above the shown number, the text is left as it
        // is. Example: showing 3 with a score of 10 counts 3, 4, ... 10.
        if (count < target) {
            stopCounting(own);
            startCounting(own, view, count, target);
        }
    }

    private void startCounting(boolean own, TextView view, int start, int end) {
        Disposable timer = Observable.interval(0, 1, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The interval emits 0 at once, so the first value drawn is start; the first
                    // value past end disposes the timer.
                    int v = (int) (start + aLong);
                    if (v > end) {
                        stopCounting(own);
                    } else {
                        setCountText(view, v);
                    }
                });

        // Kept per side, so stopCounting can end the right one.
        if (own) {
            myScoreTimer = timer;
        } else {
            opponentScoreTimer = timer;
        }
    }

    private void stopCounting(boolean own) {
        // Stops only the given side's timer, and only if it is still running.
        if (own && (myScoreTimer != null && !myScoreTimer.isDisposed())) {
            myScoreTimer.dispose();
        } else if (!own && (opponentScoreTimer != null && !opponentScoreTimer.isDisposed())) {
            opponentScoreTimer.dispose();
        }
    }

    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.pk_title_layout, null, false);
        addView(binding.getRoot());

        binding.setPkManager(PkManager.getInstance());
        binding.setHandler(new ClickHandler());

        // Both scores start as 0, which animateCount reads back as its starting count.
        setCountText(binding.myScoreText, 0);
        setCountText(binding.opponentScoreText, 0);
    }

    public void animateCounts() {
        animateCount(true);
        animateCount(false);
    }

    public void setFlag(int flag) {
        this.flag = flag;

        if ((flag & 1) != 0) {
            binding.timerView.setVisibility(VISIBLE);
        } else {
            binding.timerView.setVisibility(INVISIBLE);
        }

        // The knife shows only when bit 2 is set and the player has knives. The fade-in starts
        // only from GONE and the fade-out only from VISIBLE, so repeated calls in the same state
        // do not restart the animation.
        if ((flag & 2) != 0 && PkManager.getInstance().getKnifeCount().get() > 0) {
            if (binding.knifeView.getVisibility() == View.GONE) {
                ViewAnimator.animate(new View[]{binding.knifeView})
                        .onStart(() -> binding.knifeView.setVisibility(VISIBLE))
                        .alpha(0, 1)
                        .duration(300)
                        .start();
            }
        } else {
            if (binding.knifeView.getVisibility() == VISIBLE) {
                ViewAnimator.animate(new View[]{binding.knifeView})
                        .alpha(1, 0)
                        .onStop(() -> binding.knifeView.setVisibility(GONE))
                        .duration(300)
                        .start();
            }
        }

        if ((flag & 4) != 0 && PkManager.getInstance().getReliveCount().get() > 0) {
            // As with the knife, the fade starts only from GONE.
            if (binding.reliveView.getVisibility() == View.GONE) {
                ViewAnimator.animate(new View[]{binding.reliveView})
                        .onStart(() -> binding.reliveView.setVisibility(VISIBLE))
                        .alpha(0, 1)
                        .duration(300)
                        .start();
            }
        } else {
            if (binding.reliveView.getVisibility() == VISIBLE) {
                ViewAnimator.animate(new View[]{binding.reliveView})
                        .alpha(1, 0)
                        .onStop(() -> binding.reliveView.setVisibility(GONE))
                        .duration(300)
                        .start();
            }
        }

        // The icon is recomputed on every call, so in tower mode each call can use up the
        // first-hit icon.
        if ((flag & 8) != 0) {
            binding.myResultIcon.setVisibility(VISIBLE);
            PkResultInfo.ResultInfo result = PkManager.getInstance().getMyResult().get();
            PkAnswerResultInfo.Answer answer = PkManager.getInstance().getMyAnswer().get();
            binding.myResultIcon.setImageResource(computeResultIcon(true, result, answer));
        } else {
            binding.myResultIcon.setVisibility(INVISIBLE);
        }

        if ((flag & 0x10) != 0) {
            binding.opponentResultIcon.setVisibility(VISIBLE);
            PkResultInfo.ResultInfo result = PkManager.getInstance().getOpponentResult().get();
            PkAnswerResultInfo.Answer answer = PkManager.getInstance().getOpponentAnswer().get();
            binding.opponentResultIcon.setImageResource(computeResultIcon(false, result, answer));
        } else {
            binding.opponentResultIcon.setVisibility(INVISIBLE);
        }
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setEventListener(TitleClickListener listener) {
        this.listener = listener;
    }
}
