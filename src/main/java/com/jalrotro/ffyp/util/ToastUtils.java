/*
 * Shows toasts on the Application context, so any code can show one without an Activity.
 */
package com.jalrotro.ffyp.util;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotro.ffyp.app.App;

public class ToastUtils {

    public static void showShort(String text) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(App.instance, text, Toast.LENGTH_LONG).show();
    }

    /**
     * A long toast for a text that its caller broke into lines, at most ems wide.
     */
    public static void showWrapped(int ems, String text) {
        // The default view is replaced below; only the duration is taken from makeText.
        Toast toast = Toast.makeText(App.instance, text, Toast.LENGTH_LONG);
        TextView view = new TextView(App.instance);
        // Caps the width at ems characters, so longer lines wrap inside the toast.
        view.setMaxEms(ems);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // A partly transparent black background behind white text, as the default look is lost
        // with the default view.
        view.setBackgroundColor(0xcc000000);
        // Padding in raw pixels, so it looks smaller on denser screens.
        view.setPadding(24, 16, 24, 16);
        toast.setView(view);
        toast.show();
    }
}
