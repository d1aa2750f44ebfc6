/*
 * Every callback does nothing, so an animation with this listener behaves as if it had none until
 * a subclass overrides one. The class is abstract only so that it must be subclassed, since no
 * method is left abstract.
 */
package com.ellelor.douwan.ui.common;

import android.animation.Animator;

/**
 * No-op Animator listener, so a subclass overrides only the callbacks it needs.
 */
public abstract class RaceAnimationListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
