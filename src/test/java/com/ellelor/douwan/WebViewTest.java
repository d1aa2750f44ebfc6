/*
 * Tests WebViewActivity, reached from the rules link of the main screen or started with an empty
 * address. Robolectric's ShadowWebView records loads and back steps, so the tests drive the title
 * and history state by hand and read back what the activity did.
 */
package com.ellelor.douwan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellelor.douwan.ui.activity.MainActivity;
import com.ellelor.douwan.ui.activity.TitleBarActivity;
import com.ellelor.douwan.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The rules link of the main screen opens its address in a set-up web view, the page title
     * reaches the title bar, and back steps through the history before it leaves.
     */
    @Test
    public void rulesPageOpensWithTitleAndBackStepsThroughHistory() throws Exception {
        ActivityController<?> main = StandInServer.launch(app);
        assertTrue(main.get() instanceof MainActivity);
        // The rules link is found by its visible text and clicked; the screen it starts is then
        // built from the recorded intent.
        findByText(main.get().getWindow().getDecorView(), app.getString(R.string.main_rules)).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();

        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The page loaded is the address passed in the webview_url extra.
        assertEquals(open.getStringExtra("webview_url"), shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        // The user agent must end with the app's own tag after the default agent text.
        assertTrue(web.getSettings().getUserAgentString().endsWith("#fornet:com.ellelor.douwan/1.1.3#"));

        // The title event is sent straight to the screen's chrome client, as the shadow loads no
        // real page.
        shadow.getWebChromeClient().onReceivedTitle(web, "比赛规则");
        assertEquals("比赛规则", ((TitleBarActivity) page).getTitleView().getText().toString());

        // With history, back calls goBack once and keeps the screen open; without it, back
        // finishes the screen.
        shadow.setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * Without an address the screen closes at once.
     */
    @Test
    public void emptyAddressFinishes() {
        // An empty address makes the screen finish at once during setup.
        WebViewActivity.start(app, "");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given one, or null
     * if none.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
