package com.microblink.metadata.detection.points;

import android.graphics.PointF;

/**
 * Stand-in for the recognition SDK's detected points: where in the view (fractions of its width
 * and height) the engine found points of a document.
 */
public class DisplayablePointsDetection {
    public final PointF[] points;

    public DisplayablePointsDetection(PointF... points) {
        this.points = points;
    }
}
