/*
 * Builds the pattern policy once from an optional extensions Bundle; PatternCollect then reads the
 * bounds and asks isWeak about each first enrolment drawing. Missing or unparseable values keep
 * their defaults.
 */
package com.qualevik.sdk.authenticator.pattern;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * The pattern policy, from the capture extensions: the number of touch points ("length.min",
 * default 4, and "length.max", default 10) and the patterns refused as weak ("weakcodes", a comma
 * separated list of digit strings).
 */
public class PatternParameters {

    public int minNumberOfTouchPoints = 4;
    public int maxNumberOfTouchPoints = 10;
    public List<String> weakPatterns;

    public PatternParameters(Bundle extensions) {
        String weakCodes = "";
        if (extensions != null) {
            minNumberOfTouchPoints = readInt(extensions, "length.min", minNumberOfTouchPoints);
            maxNumberOfTouchPoints = readInt(extensions, "length.max", maxNumberOfTouchPoints);
            weakCodes = extensions.getString("weakcodes", "");
        }
        // Entries are compared exactly as split, with no trimming, so "1234,5678" yields the weak
        // patterns "1234" and "5678".
        weakPatterns = Arrays.asList(weakCodes.split(","));
    }

    private static int readInt(Bundle extensions, String key, int defaultValue) {
        String value = extensions.getString(key);
        try {
            // A string value wins and is trimmed; failing that, a value stored as an int is used,
            // else the default. Example: "6 " gives 6, and "six" gives the default.
            return value != null ? Integer.parseInt(value.trim()) : extensions.getInt(key, defaultValue);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getMinNumberOfTouchPoints() {
        return minNumberOfTouchPoints;
    }

    public int getMaxNumberOfTouchPoints() {
        return maxNumberOfTouchPoints;
    }

    public boolean isWeak(String pattern) {
        return weakPatterns.contains(pattern);
    }
}
