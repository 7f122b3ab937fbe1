/*
 * Static helpers that do nothing when the activity or the field is null.
 */
package com.qualevik.sdk.authenticator.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a field.
 */
public class Keypad {

    public static void show(Activity activity, View field) {
        if (activity == null || field == null) {
            return;
        }
        // Focus comes first, because the input method shows for the focused view.
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(Activity activity, View field) {
        if (activity == null || field == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the field's window token, so the field must be attached to a
        // window.
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }
}
