/* Stand-in for the lzy imagepicker library: how the picker shows a picture file; the app gives
   its own Glide loader. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width,
                             int height);
}
