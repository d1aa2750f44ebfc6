package com.ellelor.douwan.ui.common;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.b.a.d.b.b_2;
import com.b.a.g_2;
import com.lzy.imagepicker.c.a;
import com.ellelor.douwan.R;

import java.io.File;

/**
 * Both overrides send an identical request: the file at path as a file Uri, the default large
 * avatar resource given twice, and a target size of width by height. A null path throws from new
 * File.
 */
public class PickerImageLoader implements a {
    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        g_2.a(activity)
                .a(Uri.fromFile(new File(path)))
                .a(R.drawable.def_avatar_large)
                .b(R.drawable.def_avatar_large)
                .a(true)
                .a(b_2.NONE)
                .a(width, height)
                .a()
                .a(imageView);
    }

    @Override
    public void b(Activity activity, String path, ImageView imageView, int width, int height) {
        g_2.a(activity)
                .a(Uri.fromFile(new File(path)))
                .a(R.drawable.def_avatar_large)
                .b(R.drawable.def_avatar_large)
                .a(true)
                .a(b_2.NONE)
                .a(width, height)
                .a()
                .a(imageView);
    }
}
