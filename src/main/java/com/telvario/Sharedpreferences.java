/*
 * Wraps one private preferences file with save and read overloads for boolean, String and long.
 * The value's static type picks the overload. A key must be read with the type it was saved with,
 * because SharedPreferences throws ClassCastException on a mismatch.
 */
package com.telvario;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and saved state, all in one preferences file.
 */
public class Sharedpreferences {
    private static final String PREFERENCES_FILE = "telvario";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static void saveToPreferences(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but the new value is visible at once to later
        // reads in the same process.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveToPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveToPreferences(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns defaultValue when the key was never saved.
     */
    public static boolean readFromPreferences(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static String readFromPreferences(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static long readFromPreferences(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }
}
