/*
 * Mirrors one integer resource id of the app's R class as a constant with the same name.
 */
package app.ui.res;

import com.mypensionid.android.R;

/** The integer resources of the scan overlays. */
public final class IntegerResources {
    public static final int mb_viewfinder_inner_splash = R.integer.mb_viewfinder_inner_splash;

    private IntegerResources() {}
}
