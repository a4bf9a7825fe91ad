/*
 * Shows the page full screen: the title bar is hidden, and OrderFragment is the page when no name
 * is given.
 */
package com.jalrotro.ffyp.ui.activity;

import android.view.View;

import com.jalrotro.ffyp.databinding.TitleBarBinding;

/**
 * Hosts the page alone, without the title bar. It is the launcher: with no "page_name" it shows
 * OrderFragment.
 */
public class ContainerFullActivity extends ContainerActivity {

    @Override
    protected void initTitleBar(TitleBarBinding titleBar) {
        // Hidden rather than removed, so the layout and its ids stay as they are.
        titleBar.root.setVisibility(View.GONE);
    }

    @Override
    protected String getPageName() {
        String pageName = super.getPageName();
        // For example, a launch without extras yields "OrderFragment", while a given
        // "WechatFragment" passes through unchanged.
        return pageName == null ? "OrderFragment" : pageName;
    }
}
