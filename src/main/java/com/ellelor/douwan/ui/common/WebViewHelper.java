/*
 * Configures a WebView for a single URL and reports page events to an optional listener. The
 * constructor applies the settings and hooks in both clients at once, but nothing loads until load
 * is called. The user agent gets a brand tag and an app tag appended, and after each page finishes
 * the page's main function is run.
 */
package com.ellelor.douwan.ui.common;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewHelper {
    private String url;
    private WebView webView;

    public WebViewHelper(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
        setupWebView();
    }

    /**
     * The clients read this at each callback, so it may be set after construction; when it is
     * null, events are dropped.
     */
    private WebListener listener;

    public interface WebListener {
        void onPageStarted();

        void onProgress(int progress);

        void onIconReceived(Bitmap bitmap);

        void onTitleReceived(String title);

        void onPageFinished();
    }

    /**
     * Empty implementation so callers can override just the events they need.
     */
    public static class EmptyWebListener implements WebListener {

        @Override
        public void onPageStarted() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onIconReceived(Bitmap bitmap) {

        }

        @Override
        public void onTitleReceived(String title) {

        }

        @Override
        public void onPageFinished() {

        }
    }

    private void setupWebView() {
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // Example: on a Huawei device, the original agent string is followed by #huawei# and then
        // the app tag.
        webView.getSettings().setUserAgentString(ua + brandTag() + appTag());
        // Loading without cache, and clearing the cache at the end of setup, make each page come
        // from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(client);
        webView.clearCache(true);
    }

    private String brandTag() {
        String preTag = "#default#";
        // Brands are tested in this order and the first match wins. "mi" is a plain substring
        // test, so any brand name containing those letters that passes the huawei check gets
        // #xiaomi#. Brands that match none get #default#.
        if (Build.BRAND.toLowerCase().contains("huawei")) {
            preTag = "#huawei#";
        } else if (Build.BRAND.toLowerCase().contains("mi")) {
            preTag = "#xiaomi#";
        } else if (Build.BRAND.toLowerCase().contains("oppo")) {
            preTag = "#oppo#";
        } else if (Build.BRAND.toLowerCase().contains("vivo")) {
            preTag = "#vivo#";
        }
        return preTag;
    }

    private String appTag() {
        return "#fornet:com.ellelor.douwan/1.1.3#";
    }

    public void load() {
        // A null or empty URL makes this do nothing.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private WebViewClient client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStarted();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished();
            }
            // Calls a global main() in the page after the listener has been told the page
            // finished.
            view.loadUrl("javascript:main()");
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) {
                listener.onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (listener != null) {
                listener.onIconReceived(icon);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onTitleReceived(title);
            }
        }

    };

    /**
     * Returns this so it can be chained after the constructor.
     */
    public WebViewHelper setListener(WebListener listener) {
        this.listener = listener;
        return this;
    }
}
