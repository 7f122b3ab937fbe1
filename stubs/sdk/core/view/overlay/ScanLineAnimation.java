package sdk.core.view.overlay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Stand-in for the recognition SDK's scan-line animation: the line moves from the top to the
 * bottom of the given overlay view.
 */
public class ScanLineAnimation extends Animation {

    private final View overlay;

    public ScanLineAnimation(View overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().setTranslate(0, overlay.getHeight() * interpolatedTime);
    }
}
