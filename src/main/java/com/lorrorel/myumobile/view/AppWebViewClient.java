package com.lorrorel.myumobile.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web pages inside the app's WebView; links the WebView can't open (tel:, mailto:, market:,
 * intents of other apps) go to the app that handles them.
 */
public class AppWebViewClient extends WebViewClient {
    private final Activity activity;

    public AppWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException noApp) {
            // no app for this link: stay on the page
        }
        return true;
    }
}
