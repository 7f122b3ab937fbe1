/*
 * Thin static wrappers over the app's default SharedPreferences; each write is a single-key edit
 * committed with apply.
 */
package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in the default shared preferences.
 */
public class SharedPreference {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, so a stored 0 cannot be told apart from an absent key.
        return get(context).getInt(key, 0);
    }

    /**
     * apply updates memory at once and writes to disk in the background, giving no success result.
     */
    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null.
        return get(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
