/*
 * Moves a ProgressBar from startValue to endValue over 200 ms by setting its progress on each
 * animation frame.
 */
package app.ui.common;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import support.outline.MessageBuilder;

import kotlin.jvm.internal.Intrinsics;

/**
 * Animates increasing or decreasing the progress of a ProgressBar
 */
public final class ProgressBarAnimation extends Animation {
    public final ProgressBar progressBar;
    public final float startValue;
    public final float endValue;

    public ProgressBarAnimation(ProgressBar progressBar, float startValue, float endValue) {
        Intrinsics.checkParameterIsNotNull(progressBar, "progressBar");

        this.progressBar = progressBar;
        this.startValue = startValue;
        this.endValue = endValue;
        // The duration is fixed at construction, but callers can still change it with setDuration
        // before starting.
        setDuration(200L);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime is the interpolator's output for the elapsed fraction. The float from
        // MessageBuilder.interpolate is truncated by the int cast, so 42.9 sets progress 42.
        float value = MessageBuilder.interpolate(endValue, startValue, interpolatedTime, startValue);
        progressBar.setProgress((int) value);
    }
}
