/*
 * Keeps the ADoS values (DEK, DEC chain, DEK id and index version) as strings in the app's default
 * SharedPreferences, using the context held by SdkState. Byte values are stored as URL-safe Base64
 * without line wrapping, and loadBytes decodes with the same alphabet. Writes use apply, so the
 * in-memory preferences change at once while the disk write happens in the background.
 */
package com.qualevik.fido.client.sdk.ados;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.impl.SdkState;

public class AdosKeyProvider {

    public static String dekKey = "dek";
    public static String decChainKey = "decChain";
    public static String dekIdKey = "dekId";
    public static String idxVersionKey = "idxVersion";

    public static void saveDek(byte[] dek) {
        saveBytes(dekKey, dek);
    }

    public static byte[] loadDek() {
        return loadBytes(dekKey);
    }

    public static void saveBytes(String key, byte[] data) {

        // NO_WRAP keeps the value on one line; URL_SAFE uses '-' and '_' in place of '+' and '/'.
        String encodedValue = Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);

        putString(key, encodedValue);
    }

    public static byte[] loadBytes(String key) {

        byte[] value = null;

        String encodedValue = getString(key);

        // A missing key gives null, not an empty array.
        if(encodedValue != null) {
            value = Base64.decode(encodedValue, Base64.URL_SAFE);
        }

        return value;
    }

    public static void clearAll() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor editor = prefs.edit();

        // All four keys are removed through one editor, so a single apply clears them together.
        editor.remove(dekKey);
        editor.remove(decChainKey);
        editor.remove(dekIdKey);
        editor.remove(idxVersionKey);

        editor.apply();
    }

    public static void saveDekId(String dekId) {
        putString(dekIdKey, dekId);
    }

    public static String getDekId() {
        return getString(dekIdKey);
    }

    public static void saveIdxVersion(String version) {
        putString(idxVersionKey, version);
    }

    public static String getIdxVersion() {
        return getString(idxVersionKey);
    }

    public static void saveDecChain(String decChain) {
        putString(decChainKey, decChain);
    }

    public static String getDecChain() {
        return getString(decChainKey);
    }

    public static String getString(String key) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());

        return prefs.getString(key, null);
    }

    public static void putString(String key, String data) {

        // A null key is ignored. A null value is still passed to putString, which removes the key.
        if(key == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkState.getInstance().getContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, data);

        editor.apply();
    }
}
