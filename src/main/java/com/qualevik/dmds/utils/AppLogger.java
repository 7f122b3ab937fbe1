/*
 * Static wrappers that pass a tag and a message unchanged to android.util.Log at error or debug
 * level.
 */
package com.qualevik.dmds.utils;

import android.util.Log;

/**
 * The scanner's log, written to the Android log.
 */
public class AppLogger {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
