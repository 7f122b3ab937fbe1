/*
 * Mirrors three style ids of the app's R class as constants under the same names, for use as
 * default style resources when a view reads its styled attributes.
 */
package app.ui.res;

import com.mypensionid.android.R;

/** The default styles of the scan overlays. */
public final class StyleResources {
    public static final int MB_default_simple_box_overlay_style = R.style.MB_default_simple_box_overlay_style;
    public static final int MB_default_scan_box_overlay_style = R.style.MB_default_scan_box_overlay_style;
    public static final int MB_default_scan_line_overlay_style = R.style.MB_default_scan_line_overlay_style;

    private StyleResources() {}
}
