/*
 * Mirrors a WebView's load progress onto a ProgressBar and passes each received page title to a
 * TitleHelper when one was given. A null TitleHelper is allowed and only drops the titles.
 */
package com.jalrotro.ffyp.widgets;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's progress, and its title when a title helper is given.
 */
public class ProgressWebChromeClient extends WebChromeClient {

    private final ProgressBar progressBar;
    private final TitleHelper titleHelper;

    public ProgressWebChromeClient(ProgressBar progressBar, TitleHelper titleHelper) {
        this.progressBar = progressBar;
        this.titleHelper = titleHelper;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar hides only at 100, so a page stuck at 99 keeps it showing.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleHelper != null) {
            // With false, setTitle leaves the back control as it was and neither shows nor hides
            // it.
            titleHelper.setTitle(title, false);
        }
    }
}
