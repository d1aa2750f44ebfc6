/*
 * Runs one shared stub server on the port taken from the douwan.server system property, and drives
 * the app under Robolectric from its launcher activity to whatever activity that launcher starts.
 * The server lives in a static field that is created lazily and reused by every later caller.
 * launch calls get first, so the server is listening before any activity can send requests to it.
 * idleUntil advances the main looper in small steps while real time passes, and visibleTexts
 * gathers on-screen strings for tests to check.
 */
package com.ellelor.douwan;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on the address that the app's server setting names, and drives the
 * app the way a user starts it: the launcher from the manifest, then the screen it opens.
 */
public final class StandInServer {

    /**
     * Created at most once per JVM and shared by all tests; nothing here stops it.
     */
    private static StubServer server;

    public static synchronized StubServer get() throws IOException {
        if (server == null) {
            // Only the port of the property's URI is used, so the property must be set.
            server = StubServer.start(URI.create(System.getProperty("douwan.server")).getPort());
        }
        return server;
    }

    /**
     * Starts the launcher activity that the manifest names, and then the activity it opens.
     */
    public static ActivityController<?> launch(Context context) throws IOException, ClassNotFoundException, InterruptedException {
        get();
        // Asks the package manager for the manifest's launcher intent, whose component names the
        // class to build.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<?> first = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class), launcher).setup();
        // A one-element array lets the lambda below store the intent, since a lambda may capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        // Polls for up to 10000 ms until the first activity has started another one.
        idleUntil(() -> (next[0] = shadowOf(first.get()).getNextStartedActivity()) != null, 10000);
        return Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(android.app.Activity.class), next[0]).setup();
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds, for at
     * most the given time.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // Works in 50 ms steps, so 5000 ms allows at most 100 rounds, each checking the condition
        // after the looper has idled.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Real sleep gives background threads, such as network calls to the server, time to
            // finish before the next check.
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * The texts of the shown text views below the view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing below it is collected.
        if (!view.isShown()) {
            return texts;
        }
        // Text views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
