/*
 * Shows a web page inside the title-bar screen. The URL arrives as an intent extra, WebViewHelper
 * loads it, and each page title received becomes the screen title. Back steps through page history
 * before the screen closes.
 */
package com.ellelor.douwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ellelor.douwan.R;
import com.ellelor.douwan.ui.common.WebViewHelper;

public class WebViewActivity extends TitleBarActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        context.startActivity(intent);
    }


    private WebViewHelper.EmptyWebListener pageCallback = new WebViewHelper.EmptyWebListener() {
        @Override
        public void onTitleReceived(String title) {
            WebViewActivity.this.setTitle(title);
        }
    };


    private WebView webView;
    private WebViewHelper webViewHelper;

    @Override
    public void exit() {
        // exit also serves the title bar's goBack, so that path walks page history first as well.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.exit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webView);

        String url = getIntent().getStringExtra("webview_url");
        // Without a URL the screen closes at once, and webViewHelper is never created.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            webViewHelper = new WebViewHelper(webView, url).setListener(pageCallback);
            webViewHelper.load();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page if there is one. Otherwise TitleBarActivity's handling
        // calls exit(), which finds no history and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
