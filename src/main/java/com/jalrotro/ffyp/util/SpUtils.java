/*
 * Gives access to the one private preferences file where the token is kept.
 */
package com.jalrotro.ffyp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrotro.ffyp.app.App;

public class SpUtils {

    public static SharedPreferences getPreferences() {
        // One file, "ffyp", serves everything, so App.logout's clear removes every key in it.
        return App.instance.getSharedPreferences("ffyp", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key yields "" rather than null.
        return getPreferences().getString(key, "");
    }
}
