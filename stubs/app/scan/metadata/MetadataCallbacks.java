package app.scan.metadata;

import app.image.holder.ImageSink;
import app.scan.metadata.detection.DetectionFailedCallback;
import app.scan.metadata.detection.points.PointsDetectionCallback;
import app.scan.metadata.sides.FirstSideCallback;

/**
 * Stand-in for the recognition SDK's metadata callbacks: what the camera-and-recognition view tells
 * during a scan (a failed detection, detected points, the first side done) and where debug images
 * go.
 */
public class MetadataCallbacks {
    public DetectionFailedCallback detectionFailedCallback;
    public PointsDetectionCallback pointsDetectionCallback;
    public FirstSideCallback firstSideCallback;
    public ImageSink imageSink;
}
