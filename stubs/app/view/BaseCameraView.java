package app.view;

import android.content.Context;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Stand-in for the recognition SDK's camera view base: it keeps the regions of the frame that are
 * scanned (fractions of the view); {@link #updateScanRegions()} takes them up when they changed.
 */
public class BaseCameraView extends FrameLayout {
    public RectF[] scanRegions = new RectF[0];
    public boolean scanRegionsDirty;
    public RectF[] appliedScanRegions = new RectF[0];

    public BaseCameraView(Context context) {
        super(context);
    }

    public void updateScanRegions() {
        if (!scanRegionsDirty) return;
        appliedScanRegions = scanRegions.clone();
        scanRegionsDirty = false;
    }
}
