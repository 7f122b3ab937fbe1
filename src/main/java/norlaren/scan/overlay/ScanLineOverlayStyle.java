/*
 * Resolves the overlay's torch, exit and instruction-text resources from the style
 * customStyleReference. The default scan-line style passed to ThemeAttributes is the fallback.
 */
package norlaren.scan.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.ui.res.StyleResources;
import app.ui.res.StyleableResources;
import app.scan.camera.ThemeAttributes;

public class ScanLineOverlayStyle extends ThemeAttributes {

    /**
     * These initializers run after the super constructor, so the theme attributes are already
     * resolved when getDrawable is called.
     */
    public final Drawable torchOnDrawable = getDrawable(StyleableResources.NorlaRenScanLineOverlay_mb_torchOnDrawable);
    public final Drawable torchOffDrawable = getDrawable(StyleableResources.NorlaRenScanLineOverlay_mb_torchOffDrawable);
    public final Drawable exitDrawable = getDrawable(StyleableResources.NorlaRenScanLineOverlay_mb_exitScanDrawable);
    public final int instructionsTextAppearance = getResourceId(StyleableResources.NorlaRenScanLineOverlay_mb_instructionsTextAppearance);

    public ScanLineOverlayStyle(Context activity, int customStyleReference) {
        super(activity, customStyleReference, StyleResources.MB_default_scan_line_overlay_style);
    }

    @Override
    public final int[] getAttributeIds() {
        return StyleableResources.NorlaRenScanLineOverlay;
    }

}
