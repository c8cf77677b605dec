/*
 * Hosts a login page in its own WebView and reports back the first address it starts loading that
 * contains tgAuthResult=. The caller passes the page to open in the url extra and starts this for
 * a result. A match ends the screen with RESULT_OK and that address under auth_url. Leaving any
 * other way, such as by back, leaves Android's default result.
 */
package com.jaldatix.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Shows the page's Telegram login popup; returns the URL that carries tgAuthResult= as auth_url
public final class TgLoginActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The login page runs with scripts and DOM storage turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.contains("tgAuthResult=")) {
                    setResult(RESULT_OK, new Intent().putExtra("auth_url", url));
                    finish();
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
