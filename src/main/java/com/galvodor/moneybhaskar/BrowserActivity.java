package com.galvodor.moneybhaskar;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens a link from a story ("URL" extra) inside the app.
 */
public class BrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        WebView webView = (WebView) findViewById(R.id.browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links tapped on the page load here rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The caller must supply the URL extra. It is loaded exactly as given.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
