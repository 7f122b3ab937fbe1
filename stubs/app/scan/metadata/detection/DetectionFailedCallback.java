package app.scan.metadata.detection;

/** Stand-in for the recognition SDK's callback told when a frame held no document. */
public interface DetectionFailedCallback {
    void onDetectionFailed();
}
