/*
 * Sets an activity window's status bar colour from the theme_color resource with one static call.
 */
package com.jalrotro.ffyp.widgets;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.jalrotro.ffyp.R;

public class StatusBarUtils {

    /**
     * Colours the status bar like the title bar.
     */
    public static void init(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.theme_color));
    }
}
