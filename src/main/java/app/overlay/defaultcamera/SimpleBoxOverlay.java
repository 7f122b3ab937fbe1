/*
 * Reads the torch-on, torch-off and exit drawables once at construction. The overlay style and a
 * fixed style resource are passed to the superclass, and the inherited getDrawable resolves each
 * styleable index.
 */
package app.overlay.defaultcamera;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.scan.camera.ThemeAttributes;
import app.ui.res.StyleResources;
import app.ui.res.StyleableResources;

public class SimpleBoxOverlay extends ThemeAttributes {

    public final Drawable torchOnDrawable;
    public final Drawable torchOffDrawable;
    public final Drawable exitScanDrawable;

    public SimpleBoxOverlay(Context context, int overlayStyle) {
        super(context, overlayStyle, StyleResources.MB_default_simple_box_overlay_style);

        torchOnDrawable = getDrawable(StyleableResources.BlinkIdSimpleBoxOverlay_mb_torchOnDrawable);
        torchOffDrawable = getDrawable(StyleableResources.BlinkIdSimpleBoxOverlay_mb_torchOffDrawable);
        exitScanDrawable = getDrawable(StyleableResources.BlinkIdSimpleBoxOverlay_mb_exitScanDrawable);
    }

    /**
     * Returns the styleable array that the indices used in the constructor select from.
     */
    @Override
    public final int[] getAttributeIds() {
        return StyleableResources.BlinkIdSimpleBoxOverlay;
    }
}
