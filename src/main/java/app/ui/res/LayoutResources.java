package app.ui.res;

import com.mypensionid.android.R;

/** The layouts of the scan overlays. */
public final class LayoutResources {
    public static final int mb_overlay_blink_id = R.layout.mb_overlay_blink_id;

    private LayoutResources() {}
}
