/*
 * Three static helpers with no shared state; the private constructor keeps the class from being
 * instantiated.
 */
package app.shared.android.platform.common.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Small screen helpers of the app's fragments: sizes in pixels, the keyboard, passcode entries. */
public final class SamsungCameraCheck {
    private SamsungCameraCheck() {
    }

    /** Density-independent pixels to screen pixels. */
    public static int dpToPx(int dp) {
        // Uses the system display metrics, not an activity's, and the cast truncates: 10 dp at
        // density 2.625 gives 26.25, then 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Closes the soft keyboard that the view holds open. */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 asks for no special hide behaviour; without an input method service nothing
            // happens.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The number of digits entered; an unused cell holds the char 0. */
    public static int passcodeLength(char[] passcode) {
        int length = 0;
        for (char c : passcode) {
            // Counts every non-zero cell wherever it lies, so {'1', 0, '3'} gives 2; a null array
            // throws.
            if (c != 0) {
                length++;
            }
        }
        return length;
    }
}
