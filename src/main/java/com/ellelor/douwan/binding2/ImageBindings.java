/*
 * Data-binding adapters that load remote images with Glide into an ImageView, either as its
 * content or as its background. Every request skips the memory cache, and the content loaders also
 * disable animation. An empty url does nothing or shows a fallback drawable, depending on which
 * attributes the layout sets.
 */
package com.ellelor.douwan.binding2;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ellelor.douwan.R;

public class ImageBindings {
    @BindingAdapter("url")
    public static void bindUrl(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view.getContext()).load(url).skipMemoryCache(true).dontAnimate().into(view);
        }
    }

    /**
     * This adapter is picked when a layout sets both "url" and "error". The error drawable also
     * serves as the image for an empty url, and a fixed default avatar shows while loading.
     */
    @BindingAdapter(value = {"url", "error"})
    public static void bindUrlWithError(ImageView view, String url, Drawable error) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(error);
        } else {
            Glide.with(view.getContext()).load(url).placeholder(R.drawable.def_avatar).error(error).dontAnimate().skipMemoryCache(true).into(view);
        }
    }

    /**
     * With an empty url the placeholder, not the error drawable, is shown directly.
     */
    @BindingAdapter(value = {"url", "placeHolder", "error"})
    public static void bindUrlWithPlaceholder(ImageView view, String url,
                                              Drawable placeHolder, Drawable error) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(placeHolder);
        } else {
            Glide.with(view.getContext()).load(url).placeholder(placeHolder).error(error).dontAnimate().skipMemoryCache(true).into(view);
        }
    }

    /**
     * Loads into a custom target because a view target would set the image content, not the
     * background; the view is final so the callback can reach it.
     */
    @BindingAdapter("background")
    public static void bindBackground(final ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view.getContext()).load(url).asBitmap().skipMemoryCache(true).centerCrop().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            });
        }
    }
}
