/*
 * Reads the match score, message and face box from a Bundle: either a whole frame result or one
 * that DaonFace builds for matching.
 */
package com.qualevik.sdk.face;

import android.graphics.Rect;
import android.os.Bundle;

/**
 * The face recognition part of an analysis result, or the result of matching a face.
 */
public class RecognitionResult {

    public final Bundle bundle;

    public RecognitionResult(Bundle bundle) {
        this.bundle = bundle;
    }

    public float getScore() {
        return Result.number(bundle, "result.recognition.score");
    }

    public String getMessage() {
        return bundle.getString("result.message");
    }

    public Rect getFaceRectangle() {
        Rect rect = bundle.getParcelable("result.face.rectangle");
        // An absent box gives an empty Rect, never null.
        return rect != null ? rect : new Rect();
    }
}
