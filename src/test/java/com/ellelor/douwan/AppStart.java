/*
 * Starts the app's launcher screen with StandInServer and the real application, then runs the main
 * looper for three seconds so server answers can show. It then prints the screen's class name and
 * visible texts, and draws the window's decor view into a PNG file.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start: runs the launcher through the real application against the stand-in server, lets
 * the main looper run, prints the visible texts and saves a picture of the screen as
 * target/screen.png. Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = (Activity) StandInServer.launch(RuntimeEnvironment.getApplication()).get();
        View screen = activity.getWindow().getDecorView();
        // lets the answers of the stand-in server arrive and show
        StandInServer.idleUntil(() -> false, 3000);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : StandInServer.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        // The decor view must have been laid out by now, because createBitmap refuses a width or
        // height of zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
