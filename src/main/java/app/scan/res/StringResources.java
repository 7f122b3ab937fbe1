/*
 * Mirrors two string ids of the app's R class as constants under the same names.
 */
package app.scan.res;

import com.mypensionid.android.R;

/** The strings of the card scan overlay. */
public final class StringResources {
    public static final int mb_instructions_scan_front_side = R.string.mb_instructions_scan_front_side;
    public static final int mb_instructions_scan_back_side = R.string.mb_instructions_scan_back_side;

    private StringResources() {}
}
