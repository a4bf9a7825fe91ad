/*
 * Hosts a web view that loads the "url" argument with the request headers from HttpManager. The
 * title bar shows "page_title" when it is present; when it is not, titleHelper is passed to the
 * progress chrome client along with the progress bar. The back control can be hidden with
 * "isHideBack". When shown, tapping the left text steps back through web history before it closes
 * the activity.
 */
package com.jalrotro.ffyp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalrotro.ffyp.R;
import com.jalrotro.ffyp.databinding.WebPageBinding;
import com.jalrotro.ffyp.databinding.TitleBarBinding;
import com.jalrotro.ffyp.base.BaseFragment;
import com.jalrotro.ffyp.util.WebViewUtils;
import com.jalrotro.ffyp.http.HttpManager;
import com.jalrotro.ffyp.widgets.ProgressWebChromeClient;
import com.jalrotro.ffyp.widgets.SafeWebViewClient;
import com.jalrotro.ffyp.widgets.StatusBarUtils;

public class WebPageFragment extends BaseFragment<WebPageBinding> implements View.OnClickListener {

    private String title;
    private String url;
    private boolean hideBack;

    @Override
    protected TitleBarBinding getTitleBar() {
        return binding.titleBar;
    }

    @Override
    protected void initView() {
        StatusBarUtils.init(activity);
        // Must run first, because setupTitleBar, setupWebView and loadUrl all read the fields it
        // sets.
        parseArguments();
        setupTitleBar();
        setupWebView();
        loadUrl();
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        // Expects the fragment to be created with arguments; only "isHideBack" has a default, and
        // the title and url may be null.
        title = arguments.getString("page_title");
        url = arguments.getString("url");
        hideBack = arguments.getBoolean("isHideBack", false);
    }

    private void setupTitleBar() {
        if (!TextUtils.isEmpty(title)) {
            titleHelper.setTitle(title, this);
        }
        if (hideBack) {
            // Hiding both the icon and the text removes the only on-screen back control, leaving
            // the system back key.
            binding.titleBar.leftIcon.setVisibility(View.GONE);
            binding.titleBar.leftText.setVisibility(View.GONE);
        } else {
            titleHelper.showBack();
        }
    }

    private void setupWebView() {
        WebViewUtils.initSettings(binding.webView);
        binding.webView.setWebViewClient(new SafeWebViewClient());
        binding.webView.setWebChromeClient(
                new ProgressWebChromeClient(binding.progressBar, TextUtils.isEmpty(title) ? titleHelper : null));
    }

    private void loadUrl() {
        binding.webView.loadUrl(url, HttpManager.getHeaders());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // History comes first: after following two links, two taps go back to the first
                // page and a third closes the activity.
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack();
                } else {
                    activity.finish();
                }
                break;
        }
    }
}
