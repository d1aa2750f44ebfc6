/*
 * Lets the image picker show local files through Glide; thumbnails and previews are loaded the
 * same way, from the file path into the given ImageView.
 */
package com.ellelor.douwan.ui.common;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;
import com.ellelor.douwan.R;

import java.io.File;

public class PickerImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Both caches are skipped, so each call decodes the file again. The image is resized to
        // width by height and centre-cropped, and the default large avatar is shown while loading
        // and on error.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.def_avatar_large)
                .error(R.drawable.def_avatar_large)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.def_avatar_large)
                .error(R.drawable.def_avatar_large)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }
}
