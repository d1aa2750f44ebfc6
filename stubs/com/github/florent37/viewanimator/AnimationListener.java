package com.github.florent37.viewanimator;

import android.view.View;

/**
 * Stand-in for the florent37 ViewAnimator library: the callbacks of an animation.
 */
public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }

    interface Update<V extends View> {
        void update(V view, float value);
    }
}
