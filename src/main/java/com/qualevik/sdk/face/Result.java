/*
 * Wraps one Bundle and hands out quality, liveness and recognition views; each view reads the same
 * Bundle instance, not a copy.
 */
package com.qualevik.sdk.face;

import android.os.Bundle;

/**
 * The result of analysing one frame: the values of every analysis in one Bundle, read through
 * the quality, liveness and recognition parts.
 */
public class Result {

    public final Bundle bundle;

    public Result(Bundle bundle) {
        this.bundle = bundle;
    }

    /** A number stored as int or float (stored results keep numbers as floats). */
    static float number(Bundle bundle, String key) {
        // Bundle.get returns the value whatever its type, so an Integer 3 gives 3.0f, a Float is
        // returned as it is, and an absent key or a non-number gives 0.
        Object value = bundle.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getOptions() {
        return (int) number(bundle, "options");
    }

    public boolean isTrackingFace() {
        return bundle.getBoolean("result.tracking");
    }

    public boolean isDeviceUpright() {
        return bundle.getBoolean("result.device.upright");
    }

    public boolean has3DLivenessData() {
        // Only the presence of the key counts, not its value.
        return bundle.containsKey("result.liveness.state");
    }

    public QualityResult getQualityResult() {
        return new QualityResult(bundle);
    }

    public LivenessResult getLivenessResult() {
        return new LivenessResult(bundle);
    }

    public RecognitionResult getRecognitionResult() {
        return new RecognitionResult(bundle);
    }
}
