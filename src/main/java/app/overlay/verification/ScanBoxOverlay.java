/*
 * Resolves seven drawables once at construction: torch on and off, exit, and a splash and
 * instructions drawable for each card side. The given overlay style and a fixed style resource go
 * to the superclass, and its getDrawable reads each styleable index. The fields are final, so a
 * new style needs a new instance.
 */
package app.overlay.verification;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.scan.camera.ThemeAttributes;
import app.ui.res.StyleResources;
import app.ui.res.StyleableResources;

public class ScanBoxOverlay extends ThemeAttributes {

    public final Drawable torchOnDrawable;
    public final Drawable torchOffDrawable;
    public final Drawable exitScanDrawable;
    public final Drawable frontSideSplashDrawable;
    public final Drawable backSideSplashDrawable;
    public final Drawable frontSideInstructionsDrawable;
    public final Drawable backSideInstructionsDrawable;

    public ScanBoxOverlay(Context context, int overlayStyle) {
        super(context, overlayStyle, StyleResources.MB_default_scan_box_overlay_style);

        torchOnDrawable = getDrawable(StyleableResources.BlinkIdScanBoxOverlay_mb_torchOnDrawable);
        torchOffDrawable = getDrawable(StyleableResources.BlinkIdScanBoxOverlay_mb_torchOffDrawable);
        exitScanDrawable = getDrawable(StyleableResources.BlinkIdScanBoxOverlay_mb_exitScanDrawable);
        frontSideSplashDrawable = getDrawable(StyleableResources.BlinkIdScanBoxOverlay_mb_frontSideSplashDrawable);
        backSideSplashDrawable = getDrawable(StyleableResources.BlinkIdScanBoxOverlay_mb_backSideSplashDrawable);
        frontSideInstructionsDrawable = getDrawable(StyleableResources.BlinkIdScanBoxOverlay_mb_frontSideInstructionsDrawable);
        backSideInstructionsDrawable = getDrawable(StyleableResources.BlinkIdScanBoxOverlay_mb_backSideInstructionsDrawable);
    }

    /**
     * Returns the styleable array that each constructor index selects from; the two must stay in
     * step.
     */
    @Override
    public final int[] getAttributeIds() {
        return StyleableResources.BlinkIdScanBoxOverlay;
    }
}
