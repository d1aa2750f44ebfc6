/*
 * Stand-in for the SimpleRatingBar library (com.willy.ratingbar), which is not served: the base
 * of the animated bars, which posts the star animations on its handler under one token so they
 * can be cancelled together.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.util.UUID;

public class AnimationRatingBar extends BaseRatingBar {

    protected Handler mHandler;

    protected Runnable mRunnable;

    protected String mRunnableToken = UUID.randomUUID().toString();

    public AnimationRatingBar(Context context) {
        super(context);
        mHandler = new Handler();
    }

    public AnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    public AnimationRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
    }

    protected void postRunnable(Runnable runnable, long delay) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postAtTime(runnable, mRunnableToken, SystemClock.uptimeMillis() + delay);
    }
}
