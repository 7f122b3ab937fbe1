/*
 * Reads face quality values from the shared analysis Bundle; absent keys read as false or 0.
 */
package com.qualevik.sdk.face;

import android.os.Bundle;

/**
 * The face quality part of an analysis result.
 */
public class QualityResult {

    public final Bundle bundle;

    public QualityResult(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public float getScore() {
        return Result.number(bundle, "result.global.quality.score");
    }

    /**
     * The score by which the best image of a capture is chosen: the quality score, raised for a
     * sharper image.
     */
    public float getBestImageScore() {
        // Example: quality 0.8 and sharpness 250 give 0.8 + 250 / 1000 = 1.05.
        return getScore() + Result.number(bundle, "result.sharpness.score") / 1000f;
    }

    public int getEyeDistance() {
        // A value stored as a float is truncated toward zero, e.g. 61.7 gives 61.
        return (int) Result.number(bundle, "result.eyes.distance.score");
    }

    public boolean hasFace() {
        // Set by the quality analysis; DaonFace.combine derives result.tracking from it.
        return bundle.getBoolean("result.face.found");
    }

    public boolean hasUniformLighting() {
        return bundle.getBoolean("result.lighting");
    }

    public boolean hasAcceptableExposure() {
        return bundle.getBoolean("result.exposure");
    }

    public boolean hasAcceptableFaceAngle() {
        return bundle.getBoolean("result.pose.angle");
    }

    public boolean hasAcceptableSharpness() {
        return bundle.getBoolean("result.sharpness");
    }
}
