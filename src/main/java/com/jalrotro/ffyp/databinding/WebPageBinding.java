/*
 * Binds the web page layout: the title bar, a progress bar and the WebView that WebViewUtils sets
 * up.
 */
package com.jalrotro.ffyp.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.jalrotro.ffyp.R;

public class WebPageBinding extends ViewDataBinding {
    public final TitleBarBinding titleBar;
    public final ProgressBar progressBar;
    public final WebView webView;

    public WebPageBinding(View root) {
        super(root);
        titleBar = new TitleBarBinding(find(R.id.title_bar));
        progressBar = find(R.id.progress_bar);
        webView = find(R.id.web_view);
    }
}
