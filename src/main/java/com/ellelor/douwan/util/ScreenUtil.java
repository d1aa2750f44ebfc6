/*
 * Reads the display size and density once, and offers dp-to-pixel conversion and the status bar's
 * height.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversion.
 */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    private static float density;

    static {
        // Read once at class load from the system resources, so the values do not follow later
        // changes such as a rotation.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and 27.5 + 0.5 gives 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status bar dimension, and gives 0 when that id is not found.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
