/*
 * Adds nine callbacks to DMDSDefaultScanListener: errors come as DMDSError, detections as metadata
 * holding a DMDSQuadrangle, glare as a flag, and orientation as DMDSOrientation values.
 */
package com.qualevik.dmds.managers;

import com.qualevik.dmds.models.DMDSDocumentDetectionMetadata;
import com.qualevik.dmds.models.DMDSMrzDetectionMetadata;
import com.qualevik.dmds.models.DMDSOrientation;
import com.qualevik.dmds.utils.DMDSError;

/**
 * Listener of an app that follows the whole scan: besides the result, it is told of failures,
 * timeouts, detections, glare, messages, the fallback to edge detection and orientation changes.
 */
public interface DMDSCustomScanListener extends DMDSDefaultScanListener {

    void documentScanFailed(DMDSError error);

    void detectionTimeOut(DMDSError error);

    void documentDetected(DMDSDocumentDetectionMetadata metadata);

    void mrzDetected(DMDSMrzDetectionMetadata metadata);

    /**
     * A boolean rather than a bare event, so both glare appearing and glare clearing can be
     * reported.
     */
    void glareDetected(boolean isDetected);

    void notificationMessage(String message);

    void fallingBackToEdgeDetection();

    /**
     * Receives the current and the target orientation, while orientationChange gets only one
     * value.
     */
    void orientationAboutToChange(DMDSOrientation from, DMDSOrientation to);

    void orientationChange(DMDSOrientation orientation);
}
