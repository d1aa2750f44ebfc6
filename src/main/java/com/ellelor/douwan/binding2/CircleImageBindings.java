/*
 * Data-binding adapter for "imageUrl" that shows a local file path, center-cropped, on a
 * CircleAngleImageView; an empty or nonexistent path leaves the view unchanged.
 */
package com.ellelor.douwan.binding2;

import android.databinding.BindingAdapter;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ellelor.douwan.widget.CircleAngleImageView;

import java.io.File;

public class CircleImageBindings {
    @BindingAdapter("imageUrl")
    public static void bindImageUrl(CircleAngleImageView view, String url) {
        if (!TextUtils.isEmpty(url) && (new File(url)).exists()) {
            Uri uri = Uri.parse("file://" + url);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageURI(uri);
        }
    }
}
