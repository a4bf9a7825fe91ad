/*
 * Applies the shared WebView settings the web pages rely on.
 */
package com.jalrotro.ffyp.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with the next line, a wide page is fitted to the screen width on load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
