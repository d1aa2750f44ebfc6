/*
 * Stand-in for the SimpleRatingBar library (com.willy.ratingbar), which is not served: a row of
 * stars (PartialView, tagged 1..numStars) showing a whole-star rating.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no touch handling, so users cannot rate by touching as in the library.
 */
public class BaseRatingBar extends LinearLayout {

    protected List<PartialView> mPartialViews = new ArrayList<>();

    private int mNumStars;

    private float mRating;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setNumStars(5);
    }

    /**
     * Rebuilds the stars; the rating is kept within the new count.
     */
    public void setNumStars(int numStars) {
        if (numStars <= 0) {
            return;
        }
        mNumStars = numStars;
        removeAllViews();
        mPartialViews.clear();
        int size = (int) (getResources().getDisplayMetrics().density * 32);
        for (int i = 1; i <= numStars; i++) {
            PartialView star = new PartialView(getContext());
            star.setTag(i);
            addView(star, new LayoutParams(size, size));
            mPartialViews.add(star);
        }
        setRating(Math.min(mRating, numStars));
    }

    public int getNumStars() {
        return mNumStars;
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(rating, mNumStars));
        fillRatingBar(mRating);
    }

    public float getRating() {
        return mRating;
    }

    /**
     * Fills the stars up to the rating and empties the rest.
     */
    protected void fillRatingBar(float rating) {
        for (PartialView star : mPartialViews) {
            int index = (int) star.getTag();
            // Whole stars only: a rating of 2.5 fills two stars, while the library partly fills
            // the third.
            if (index <= rating) {
                star.setFilled();
            } else {
                star.setEmpty();
            }
        }
    }
}
