/*
 * Scrolls through BonusInfo items, showing each one's avatar as a left compound drawable on a
 * CenterDrawableTextView with empty text. For each item the base class asks getSpannedAt for,
 * setDrawable binds the item to the next view and shows a shared default avatar at once. For a
 * non-empty URL it also starts a Glide bitmap load. The load's BitmapTarget swaps in a rounded
 * drawable only if the view still holds an item with the same avatar URL. Each drawable is sized
 * to the default avatar's minimum width, which is cached after the first read.
 */
package com.ellelor.douwan.widget.scrolltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ellelor.douwan.R;
import com.ellelor.douwan.model.BonusInfo;
import com.ellelor.douwan.widget.CenterDrawableTextView;

import java.util.List;

public class DrawableScrollTextView extends ScrollTextView<BonusInfo> {

    /**
     * Side length in pixels of each square avatar; 0 means not yet measured, so getSize computes
     * it from the default drawable.
     */
    private int size;
    private Drawable defaultDrawable;
    /**
     * Holds only the most recently created target; earlier loads keep their own instances.
     */
    private BitmapTarget bitmapTarget;

    public DrawableScrollTextView(Context context) {
        super(context);
    }

    public DrawableScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each load gets a target of its own, so a newer load does not cancel an earlier item's.
     */
    private BitmapTarget prepareTarget(CenterDrawableTextView textView, String avatar) {

        bitmapTarget = new BitmapTarget();
        bitmapTarget.setTarget(textView, avatar);
        return bitmapTarget;
    }

    @Override
    public TextView createView(Context context) {
        return new CenterDrawableTextView(context, getSize());
    }

    private void applyDrawable(CenterDrawableTextView textView, Drawable drawable) {
        // Bounds are a square from (0, 0), e.g. a 96-pixel-wide default avatar gives 96 by 96;
        // setCompoundDrawables uses these bounds as given rather than the drawable's intrinsic
        // size.
        drawable.setBounds(0, 0 , getSize(), getSize());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private Drawable getDrawableDefault() {

        if (defaultDrawable == null) {
            defaultDrawable = ContextCompat
                    .getDrawable(getContext(), R.drawable.def_avatar);
        }
        return defaultDrawable;
    }

    private int getSize() {

        // If the default drawable's minimum width is itself 0, size stays 0 and is recomputed on
        // every call.
        if (size == 0) {
            size = getDrawableDefault().getMinimumWidth();
        }
        return size;
    }

    private void setDrawable(BonusInfo bonusInfo) {
        // The item is stored on the view before any load starts, so a BitmapTarget finishing later
        // can compare its URL with the view's current item.
        CenterDrawableTextView textView = (CenterDrawableTextView) getNextView();
        textView.setBonusInfo(bonusInfo);

        // A null or empty avatar uses the cached default drawable and starts no load. A loading or
        // failed avatar shows the default too, not the view's previous one.
        if (TextUtils.isEmpty(bonusInfo.getAvatar())) {
            applyDrawable(textView, getDrawableDefault());
        } else {
            applyDrawable(textView, getDrawableDefault());
            Glide.with(getContext())
                    .load(bonusInfo.getAvatar())
                    .asBitmap()
                    .b(R.drawable.def_avatar)
                    .a(R.drawable.def_avatar)
                    .into(prepareTarget(textView, bonusInfo.getAvatar()));
        }
    }

    @Override
    public Spanned getSpannedAt(List<BonusInfo> list, int index) {
        // Only the side effect matters here: the avatar goes onto the next view, and the returned
        // text is empty.
        setDrawable(list.get(index));
        return Html.fromHtml("");
    }

    @Override
    public String formatText(List<BonusInfo> list, int index) {
        return null;
    }

    private class BitmapTarget extends SimpleTarget<Bitmap> {

        private String avatarUrl;
        private CenterDrawableTextView view;

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

            // Skip bitmaps that arrive after the view was rebound to another avatar
            BonusInfo bonusInfo = view.getBonusInfo();
            if (bonusInfo == null || !TextUtils.equals(avatarUrl, bonusInfo.getAvatar())) {
                return ;
            }
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                    .create(getResources(), resource);

            drawable.b(true);
            drawable.a(true);
            applyDrawable(view, drawable);
        }

        public void setTarget(CenterDrawableTextView textView, String avatarUrl) {
            this.view = textView;
            this.avatarUrl = avatarUrl;
        }
    }
}
