package app.scan.metadata.detection.points;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

/** Stand-in for the recognition SDK's callback told the points detected in a frame. */
public interface PointsDetectionCallback {
    void onPointsDetection(DisplayablePointsDetection detection);
}
