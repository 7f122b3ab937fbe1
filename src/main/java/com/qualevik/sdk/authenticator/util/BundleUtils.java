/*
 * Each getter returns the default for a null bundle or a missing key.
 */
package com.qualevik.sdk.authenticator.util;

import android.os.Bundle;

/**
 * Reads values from a Bundle that may be null. Extension values often arrive as text, so a number
 * or a flag is read from text as well as from a value stored with its own type.
 */
public class BundleUtils {

    /**
     * A value under the key that is not a String also yields the default.
     */
    public static String getString(Bundle bundle, String key, String defaultValue) {
        return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof String) {
            try {
                // Example: " 42 " gives 42 and "4.2" gives the default; a Long or any other
                // numeric type is not converted.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof String) {
            // Text other than "true", in any letter case, reads as false rather than as the
            // default; for example, "yes" gives false.
            return Boolean.parseBoolean((String) value);
        }
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
