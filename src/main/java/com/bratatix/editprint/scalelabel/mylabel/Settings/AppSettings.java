/*
 * Keeps app-wide settings in one private shared-preferences file: a logged-in flag that reads
 * false until set, and a server address that falls back to a built-in default while unset.
 */
package com.bratatix.editprint.scalelabel.mylabel.Settings;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    private static final String PREFERENCES_NAME = "AppSettings";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_SERVER_URL = "server_url";
    private static final String DEFAULT_SERVER_URL = "https://registration.example";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context context) {
        return getPreferences(context).getBoolean(KEY_LOGGED_IN, false);
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        // apply() updates the in-memory values at once and writes to disk in the background, so an
        // isLoggedIn call right after sees the change.
        getPreferences(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public static String getServerUrl(Context context) {
        return getPreferences(context).getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }
}
