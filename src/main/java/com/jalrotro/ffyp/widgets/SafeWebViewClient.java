/*
 * Decides per URL whether the WebView loads it or an ACTION_VIEW intent gets it instead.
 */
package com.jalrotro.ffyp.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the WebView and hands other schemes to the app that handles them, if any.
 */
public class SafeWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A plain prefix test, so http, https and any other scheme starting with these letters
        // stay in the WebView.
        if (url.startsWith("http")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // true stops the WebView loading the URL, even when no activity took it and the exception
        // was only printed.
        return true;
    }
}
