package sdk.core.view.animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Stand-in for the recognition SDK's scan-line timing: down and back up again, easing at both
 * ends.
 */
public class ScanLineInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float there = input < 0.5f ? input * 2f : (1f - input) * 2f;
        return (float) (1 - Math.cos(Math.PI * there)) / 2f;
    }
}
