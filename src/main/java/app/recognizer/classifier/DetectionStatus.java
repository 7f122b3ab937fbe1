/*
 * Three-state detection outcome: not available, not detected, or detected.
 */
package app.recognizer.classifier;

public enum DetectionStatus {

    NotAvailable,

    NotDetected,

    Detected
}
