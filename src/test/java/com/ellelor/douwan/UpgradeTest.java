/*
 * Drives the launcher's update check from start to end. Each test sets what the VERSION route of
 * StandInServer answers, builds SplashActivity from the package's launch intent, and waits with
 * StandInServer.idleUntil for the dialog or the next screen. Robolectric records started
 * activities instead of running them, so the tests build UpgradeActivity themselves from the
 * recorded intent and pass its result back to the launcher with receiveResult. A route set by
 * offer or by a test stays in place until the @After method replaces it.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelor.douwan.binding.UpgradeActivityBinding;
import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.SplashActivity;
import com.ellelor.douwan.ui.activity.UpgradeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check at the launcher: the stand-in server offers a version through
 * /guess/user/getVersion, which answers no newer version again after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Route key that offer and the tests rebind; the launcher's version check is answered by
     * whatever handler is registered here.
     */
    private static final String VERSION = "/guess/user/getVersion";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Puts back the reply that offers nothing, so a later test that launches the app without its
     * own route does not get this test's offer or its 500 error.
     */
    @After
    public void noNewerVersion() throws Exception {
        StandInServer.get().route(VERSION, p -> null);
    }

    /**
     * A newer version is offered at start; update opens the upgrade screen, which downloads the
     * package from the stand-in server with progress and hands it to the installer, and the launcher then goes
     * on to the main screen.
     */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // A sign of 0 gives the dialog with both buttons; the second test uses 1 for the forced
        // case, where the later button is hidden.
        offer(StandInServer.get().getBaseUrl() + "/files/douwan-4700.apk", 0);
        ActivityController<SplashActivity> splash = startLauncher();
        Dialog dialog = shownDialog();
        assertTrue(StandInServer.visibleTexts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.upgrade_desc)));
        clickText(dialog, R.string.upgrade_now);

        // getNextStartedActivity takes the intent off the queue, so it is kept here and passed to
        // receiveResult at the end to match the launcher's pending request.
        Intent upgrade = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        Intent[] install = new Intent[1];
        // The intent is caught inside the condition, because reading the queue removes it; the
        // one-element array lets the lambda store it.
        assertTrue(StandInServer.idleUntil(() -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null, 5000));
        // The screen's data-binding root is the first child of the content frame, which gives
        // access to its progress bar.
        UpgradeActivityBinding binding = DataBindingUtil.findBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        // Progress is checked after the installer intent has appeared, which requires progress to
        // reach 100 by then or shortly after.
        assertTrue(StandInServer.idleUntil(() -> binding.progressBar.getProgress() == 100, 2000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Feeding RESULT_OK back with the same intent lets the launcher carry on to MainActivity.
        shadowOf(splash.get()).receiveResult(upgrade, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * "Later" on an offered update goes on to the main screen; a forced update has no "later",
     * and the launcher closes without the main screen when its upgrade screen comes back.
     */
    @Test
    public void laterProceedsButForcedUpdateHasNoWayOn() throws Exception {
        offer(StandInServer.get().getBaseUrl() + "/files/douwan-4700.apk", 0);
        ActivityController<SplashActivity> splash = startLauncher();
        // Later needs no server round trip, so the main screen is expected at once without
        // waiting.
        clickText(shownDialog(), R.string.upgrade_later);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());

        offer(StandInServer.get().getBaseUrl() + "/files/douwan-4700.apk", 1);
        ActivityController<SplashActivity> forced = startLauncher();
        Dialog dialog = shownDialog();
        // In forced mode update_cancel stays in the layout but is not shown, which is also why
        // clickText can still use it to find the button row.
        assertFalse(dialog.findViewById(R.id.update_cancel).isShown());
        clickText(dialog, R.string.upgrade_now);
        Intent upgrade = shadowOf(forced.get()).getNextStartedActivity();
        // A cancelled upgrade under a forced update leaves the launcher finishing, with no next
        // activity queued.
        shadowOf(forced.get()).receiveResult(upgrade, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(forced.get()).getNextStartedActivity());
        assertTrue(forced.get().isFinishing());
    }

    /**
     * An error from the version check goes on to the main screen without a dialog.
     */
    @Test
    public void versionCheckErrorProceeds() throws Exception {
        // Any failed reply must not block the start, so the launcher's next screen is awaited
        // rather than a dialog.
        StandInServer.get().route(VERSION, p -> StubServer.Reply.fail(500, "down"));
        ActivityController<SplashActivity> splash = startLauncher();
        Intent[] next = new Intent[1];
        assertTrue(StandInServer.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 5000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /**
     * A package that cannot be downloaded is reported, the upgrade screen closes without the
     * installer.
     */
    @Test
    public void downloadFailureIsReported() throws Exception {
        // No file is served at this path, so the download fails.
        offer(StandInServer.get().getBaseUrl() + "/packages/missing.apk", 0);
        ActivityController<SplashActivity> splash = startLauncher();
        clickText(shownDialog(), R.string.upgrade_now);
        Activity screen = Robolectric.buildActivity(UpgradeActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        // The screen closes on its own after the failure, which is the signal to look at the
        // latest toast.
        assertTrue(StandInServer.idleUntil(screen::isFinishing, 5000));
        Toast toast = ShadowToast.getLatestToast();
        // The toast has its own view, and its text is read from the app's textView1 inside it.
        assertEquals(app.getString(R.string.upgrade_download_failed),
                ((TextView) toast.getView().findViewById(R.id.textView1)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // ---- helpers ----

    private static void offer(String url, int sign) throws Exception {
        // LinkedHashMap keeps the keys in the order they are put in.
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("url", url);
        version.put("desc", "新的版本");
        version.put("sign", sign);
        version.put("verName", "1.0.4700");
        version.put("pack", "com.ellelor.douwan");
        // The same map answers every later request until the route is replaced.
        StandInServer.get().route(VERSION, p -> version);
    }

    private ActivityController<SplashActivity> startLauncher() throws Exception {
        // get() is called before the launcher is set up, so whatever it prepares is done before
        // SplashActivity runs its check.
        StandInServer.get();
        // Confirms that the manifest's launch intent really targets SplashActivity before building
        // it from that intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    private static Dialog shownDialog() throws InterruptedException {
        // Only a dialog that is showing counts; one that is still being built or is already
        // dismissed keeps the wait going.
        assertTrue(StandInServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static void clickText(Dialog dialog, int text) {
        String label = RuntimeEnvironment.getApplication().getString(text);
        // Both buttons sit under the parent of update_cancel, so that parent is searched by label
        // instead of using fixed ids.
        android.view.ViewGroup buttons = (android.view.ViewGroup) dialog.findViewById(R.id.update_cancel).getParent();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no child carries the label, for example the later button's text
        // while looking at a different layout.
        throw new AssertionError("no button " + label);
    }
}
