/*
 * Seven outcomes; declaration order fixes their ordinals, from FAIL at 0 to
 * DOCUMENT_TOO_CLOSE_TO_EDGE at 6.
 */
package app.scan.recognition.detection;

/** What the recognizer made of the last frame, as the overlays show it. */
public enum DetectionResult {
    FAIL,
    SUCCESS,
    FALLBACK_SUCCESS,
    CAMERA_TOO_HIGH,
    CAMERA_TOO_NEAR,
    PARTIAL_OBJECT,
    DOCUMENT_TOO_CLOSE_TO_EDGE
}
