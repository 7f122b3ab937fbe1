package support.common.android.base.internal.util;

/**
 * Stand-in for the recognition SDK's check of the resolution asked for a returned document image:
 * it must lie between 100 and 400 dots per inch.
 */
public final class DpiChecks {

    private DpiChecks() {}

    public static void checkDpi(int dpi) {
        if (dpi < 100 || dpi > 400) {
            throw new IllegalArgumentException("DPI must be in range [100, 400], current DPI value: " + dpi);
        }
    }
}
