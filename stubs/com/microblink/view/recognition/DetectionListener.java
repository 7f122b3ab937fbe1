package com.microblink.view.recognition;

import android.graphics.Point;

/**
 * Stand-in for the recognition SDK's callback of what was detected on a camera frame: where a
 * document or its machine readable zone lies (corners upper left, upper right, lower left, lower
 * right, in view pixels) and whether glare covers it.
 */
public interface DetectionListener {
    void onDocumentDetected(Point[] corners);

    void onMrzDetected(Point[] corners);

    void onGlare(boolean glare);
}
