/*
 * Plays the screen's view animations: scale in, fade in and out, resource-defined animations with
 * an end callback, a continuous rotation, and a flip that runs after a short timed countdown.
 * Animations are loaded with the BaseActivity passed in, and the countdown subscription is bound
 * to that activity's destroy event. It also maps a round number to its tip drawable.
 */
package com.ellelor.douwan.ui.common;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.activity.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ViewAnimations {
    private BaseActivity activity;

    public ViewAnimations(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Rounds 0 to 5 map to their tip drawables; any other value returns 0, which is no resource.
     */
    public int getTipDrawable(int round) {
        int tips = 0;
        switch (round) {
            case 0:
                tips = R.drawable.question_tip_0;
                break;
            case 1:
                tips = R.drawable.question_tip_1;
                break;
            case 2:
                tips = R.drawable.question_tip_2;
                break;
            case 3:
                tips = R.drawable.question_tip_3;
                break;
            case 4:
                tips = R.drawable.question_tip_4;
                break;
            case 5:
                tips = R.drawable.question_tip_5;
                break;
        }
        return tips;
    }

    public void scaleIn(View view) {
        // Grows from nothing to full size around the centre of the parent. The strong accelerate
        // factor of 5 keeps the view small for most of the 1200 ms and expands it near the end.
        Animation scale = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT, .5f);
        scale.setInterpolator(new AccelerateInterpolator(5f));
        scale.setDuration(1200);
        view.startAnimation(scale);
    }

    public interface AnimationEndListener {
        void onFinished();
    }

    public void fadeOut(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the view transparent after the fade; its visibility is not changed.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * The listener, if any, is called when the resource animation ends. Fill behaviour is left to
     * the resource.
     */
    public void playAnimation(View view, int animResId, AnimationEndListener listener) {
        Animation scale = AnimationUtils.loadAnimation(activity, animResId);
        scale.setAnimationListener(new FlipAnimation.EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        view.startAnimation(scale);
    }

    public void playScaleSmall(View view, AnimationEndListener listener) {
        Animation scaleSmall = AnimationUtils.loadAnimation(activity, R.anim.scale_small_animation);
        // Unlike playAnimation, the end state is kept after the animation finishes.
        scaleSmall.setFillAfter(true);
        scaleSmall.setAnimationListener(new FlipAnimation.EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        view.startAnimation(scaleSmall);
    }

    public void fadeIn(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public interface CountdownListener {
        void onReady();
    }

    public void playFlipAfterCountdown(View view, boolean fillAfter, AnimationEndListener listener, CountdownListener cl) {
        FlipAnimation fa = new FlipAnimation();
        fa.setAnimationListener(new FlipAnimation.EmptyAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        // With fillAfter true, the view stays edge-on after the flip, which leaves it unseen.
        fa.setFillAfter(fillAfter);
        // The first tick comes at 2500 ms and the second 500 ms later, and take(2) stops there.
        // Tick 0 calls onReady and tick 1 starts the flip, so the flip begins at about 3000 ms
        // and, at 800 ms long, ends near 3800 ms. Destroying the activity ends the stream, so a
        // late tick cannot touch the view.
        Observable.interval(2500, 500, TimeUnit.MILLISECONDS)
                .take(2)
                .compose(activity.bindEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    if (l == 0 && cl != null) {
                        cl.onReady();
                    } else if (l == 1) {
                        view.startAnimation(fa);
                    }
                });
    }

    public void rotate(View view) {
        Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate_animation);
        // The interpolator set in code replaces any from the resource, giving a steady speed.
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
