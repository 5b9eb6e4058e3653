/*
 * Opens a URL in a full-screen WebView with JavaScript on: callers build the Intent with
 * createIntentFromURL, and onCreate reads the URL back and loads it.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Screen that shows a web page, such as the supermarket campaign, in a WebView.
 */
public class WarpViewActivity extends Activity {
    /**
     * createIntentFromURL writes this key and onCreate reads it, so the two stay paired.
     */
    private static final String EXTRA_URL = "url";

    public static Intent createIntentFromURL(Context context, String url) {
        return new Intent(context, WarpViewActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open in this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
