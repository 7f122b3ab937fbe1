/*
 * Keeps one MID per server URL in the app's default shared preferences, under a key formed by
 * appending "_MID" to the URL.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qualevik.fido.client.sdk.core.impl.SdkState;

import java.util.Map;

/**
 * Most basic implementation of a store that will store the MID in a simple Shared Pref.
 */
public class MidPreferenceStore implements MidStore{
    @Override
    public void saveMid(String serverUrl, String mid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // For a serverUrl of "serverA" the key is "serverA_MID"; a null URL becomes "null_MID"
        // through string concatenation.
        String key = serverUrl + "_MID";
        editor.putString(key, mid);
        // apply writes to disk in the background, while the in-memory value is visible to getMid
        // at once.
        editor.apply();
    }

    @Override
    public String getMid(String serverUrl) {
        String mid = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        String key = serverUrl + "_MID";
        // Returns null when no MID was saved for this URL.
        mid = prefs.getString(key, null);
        return mid;
    }

    /**
     * Removes every key ending in "_MID" from the default preferences, including ones saveMid did
     * not write; all removals are committed in one apply.
     */
    public static void clearMids() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        Map<String, ?> prefMap = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key: prefMap.keySet()) {
            if (key.endsWith("_MID")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
