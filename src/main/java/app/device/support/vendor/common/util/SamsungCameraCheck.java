/*
 * Compares Build.MANUFACTURER with one fixed maker name, ignoring case; a null manufacturer yields
 * false, and the class has no instances.
 */
package app.device.support.vendor.common.util;

import android.os.Build;

/** Whether the device is one whose camera keys come from the maker's camera SDK. */
public final class SamsungCameraCheck {
    private SamsungCameraCheck() {}

    public static boolean isSupported() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
