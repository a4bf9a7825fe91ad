/*
 * Small view, validation and install-check helpers with no shared state.
 */
package com.jalrotro.ffyp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

public class AppUtils {

    public static void showIfNotEmpty(View view, String text) {
        // Both null and "" hide the view; any other text shows it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The rule that R.string.string_pwd_set_hint states: 6 to 16 letters and digits, with both.
     */
    public static boolean isPasswordValid(String password) {
        // Both lookaheads must hold, and matches spans the whole string. "abc123" passes, "abcdef"
        // fails the digit lookahead, and 17 characters fail {6,16}.
        return password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}");
    }

    public static boolean isAliPayInstalled(Context context) {
        try {
            // Only the not-found exception means false; any other exception is passed on to the
            // caller.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
