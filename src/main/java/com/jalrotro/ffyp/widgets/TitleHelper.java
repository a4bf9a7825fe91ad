/*
 * Wraps a TitleBarBinding to set the title text and to show or rewire the back control, which is
 * made of leftIcon and leftText. Both parts always share one listener.
 */
package com.jalrotro.ffyp.widgets;

import android.app.Activity;
import android.view.View;

import com.jalrotro.ffyp.databinding.TitleBarBinding;

/**
 * Drives a title bar: its title text and its back arrow, whose clicks land on R.id.tv_left. By default
 * the back arrow presses the activity's back.
 */
public class TitleHelper {

    private final TitleBarBinding titleBar;

    public TitleHelper(final Activity activity, TitleBarBinding titleBar) {
        this.titleBar = titleBar;
        // Installed at construction, so the back control works before any setTitle call.
        setOnBackListener(v -> activity.onBackPressed());
    }

    public void setTitle(String title, View.OnClickListener onBack) {
        titleBar.tvTitle.setText(title);
        // Replaces the default back action for both parts and then makes them visible.
        setOnBackListener(onBack);
        showBack();
    }

    /**
     * false leaves visibility untouched, so this never hides a back control that is already
     * showing.
     */
    public void setTitle(String title, boolean showBack) {
        titleBar.tvTitle.setText(title);
        if (showBack) {
            showBack();
        }
    }

    public void showBack() {
        titleBar.leftIcon.setVisibility(View.VISIBLE);
        titleBar.leftText.setVisibility(View.VISIBLE);
    }

    private void setOnBackListener(View.OnClickListener onBack) {
        titleBar.leftText.setOnClickListener(onBack);
        // The icon forwards to the same listener and passes leftText as the clicked view, so both
        // parts report one source.
        titleBar.leftIcon.setOnClickListener(v -> onBack.onClick(titleBar.leftText));
    }
}
