/*
 * Mirrors five layout ids of the app's R class as constants under the same names; each is an id to
 * inflate, not a view, and resolves to the layout for the current configuration.
 */
package app.ui.res;

import com.mypensionid.android.R;

/** The layouts of the scan overlays. */
public final class LayoutResources {
    public static final int mb_overlay_blink_id = R.layout.mb_overlay_blink_id;
    public static final int mb_default_camera_overlay = R.layout.mb_default_camera_overlay;
    public static final int mb_verification_document_camera_overlay = R.layout.mb_verification_document_camera_overlay;
    public static final int mb_overlay_blink_card = R.layout.mb_overlay_blink_card;
    public static final int mb_camera_splash = R.layout.mb_camera_splash;

    private LayoutResources() {}
}
