/*
 * Makes the running Application reachable from static helpers, and clears the saved preferences
 * either wholly or only the token.
 */
package com.jalrotro.ffyp.app;

import android.app.Application;

import com.jalrotro.ffyp.util.SpUtils;

public class App extends Application {

    /**
     * Null until onCreate runs, so SpUtils, ToastUtils and HttpSubscriber's no-argument
     * constructor only work after the app has started.
     */
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Forgets the login (its token), so the user has to log in again; the phone stays for the login form.
     */
    public void clearUserInfo() {
        SpUtils.getPreferences().edit().remove("token").apply();
    }

    /**
     * Forgets everything stored about the user.
     */
    public void logout() {
        SpUtils.getPreferences().edit().clear().apply();
    }
}
