/*
 * Reads liveness values out of the shared analysis Bundle; missing keys read as false or 0.
 */
package com.qualevik.sdk.face;

import android.os.Bundle;

/**
 * The liveness part of an analysis result.
 */
public class LivenessResult {

    public final Bundle bundle;

    public LivenessResult(Bundle bundle) {
        this.bundle = bundle;
    }

    public float getScore() {
        // Not set anywhere in DaonFace; it stays 0 unless an analyzer supplies it.
        return Result.number(bundle, "result.liveness.score");
    }

    public boolean isBlink() {
        return bundle.getBoolean("result.liveness.blink");
    }

    public boolean isNod() {
        return bundle.getBoolean("result.liveness.nod");
    }

    public boolean isShake() {
        return bundle.getBoolean("result.liveness.shake");
    }

    public boolean isPassive() {
        return bundle.getBoolean("result.liveness.passive");
    }

    public boolean spoofDetected() {
        return bundle.getBoolean("result.liveness.spoof");
    }

    public int getNumberOfFrames() {
        // Consecutive frames with a face, as counted by DaonFace.combine; a float value is
        // truncated.
        return (int) Result.number(bundle, "result.liveness.frames");
    }
}
