package com.ellelor.douwan.ui.pk.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.willy.ratingbar.AnimationRatingBar;
import com.willy.ratingbar.PartialView;
import com.github.florent37.viewanimator.ViewAnimator;

public class PkRatingBar extends AnimationRatingBar {

    /**
     * Direction for the next fillRatingBar(float) call: 1 for rising, -1 for falling, 0 for no animation. That
     * call consumes it.
     */
    private int pendingDirection;

    public PkRatingBar(Context context) {
        super(context);
        // The star animations scale a star up to 5x, so children must be allowed to draw outside
        // their own bounds.
        setClipChildren(false);
    }

    public PkRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public PkRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    @NonNull
    private Runnable createAnimation(final float from, final PartialView star, final int i,
                                     final double ceiled, final boolean rising) {
        // Rising: the star spins two turns clockwise while shrinking from 5x and fading in, then
        // gets star.setFilled() and a short 1 to 1.2 to 1 bounce. Falling: it spins the other way while
        // growing to 5x and fading out.
        return () -> {
            if (rising) {
                final ImageView filledView = star.getFilledView();
                filledView.setVisibility(VISIBLE);
                star.getEmptyView().setVisibility(VISIBLE);
                ViewAnimator.animate(new View[]{filledView})
                        .rotation(0, 360 * 2)
                        .interpolator(new LinearInterpolator())
                        .scale(5f, 1f)
                        .alpha(0, 1)
                        .duration(1000)
                        .onStop(() -> {
                            star.setFilled();

                            ViewAnimator.animate(new View[]{filledView})
                                    .scale(1f, 1.2f, 1f)
                                    .duration(500)
                                    .start();
                        })
                        .start();
            } else {
                // out star
                final ImageView filledView = star.getFilledView();
                filledView.setVisibility(VISIBLE);
                star.getEmptyView().setVisibility(VISIBLE);
                ViewAnimator.animate(new View[]{filledView})
                        .rotation(0, -360 * 2)
                        .scale(1f, 5f)
                        .alpha(1, 0)
                        .interpolator(new LinearInterpolator())
                        .duration(1000)
                        .onStop(() -> {
                            // Scale and alpha are restored before star.setEmpty(), so the view does not
                            // stay blown up or transparent for later use.
                            filledView.setScaleX(1);
                            filledView.setScaleY(1);
                            filledView.setAlpha(1);
                            star.setEmpty();
                        }).
                                start();
            }
        };
    }

    /**
     * Star tags must be Integers. ceiled picks the one star to animate: ceil(rating) when rising,
     * one more when falling. Rising to 3 animates star 3; falling to 2 also animates star 3. Stars
     * below it get setFilled() and stars above get setEmpty().
     */
    private void updateStars(final float rating, final boolean rising) {
        for (PartialView star : mPartialViews) {
            final int i = (int) star.getTag();
            final double ceiled = Math.ceil(rating) + (rising ? 0 : 1);
            if (i > ceiled) {
                star.setEmpty();
            } else if (i == ceiled) {
                if (rising) {
                    star.setEmpty();
                } else {
                    star.setFilled();
                }

                mRunnable = createAnimation(rising ? rating : rating + 1, star, i, ceiled, rising);
                // The animation runs after a 500 ms delay.
                postRunnable(mRunnable, 500L);
            } else {
                // lit
                star.setFilled();
            }
        }
    }

    @Override
    protected void fillRatingBar(float rating) {
        if (mRunnable != null) {
            mHandler.removeCallbacksAndMessages(mRunnableToken);
        }

        // With no direction pending, the call goes to super.fillRatingBar. The direction is reset after use,
        // so only one call animates.
        if (pendingDirection == 0) {
            super.fillRatingBar(rating);
        } else {
            updateStars(rating, pendingDirection > 0);
            pendingDirection = 0;
        }
    }

    /**
     * The first setRating runs with no direction pending, so from is applied without animation.
     * Only the second call, to to, animates. When the two are equal, only from is applied.
     */
    public void setRatingAnimated(float from, float to) {
        pendingDirection = 0;
        setRating(from);

        if (from != to) {
            if (from > to) {
                pendingDirection = -1;
            } else if (from < to) {
                pendingDirection = 1;
            }

            setRating(to);
        }
    }
}
