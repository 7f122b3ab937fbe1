/*
 * Wraps the DMDSQuadrangle of a detected document in one final field, the argument
 * documentDetected receives.
 */
package com.qualevik.dmds.models;

/**
 * Where a document was detected in the camera view.
 */
public class DMDSDocumentDetectionMetadata {

    public final DMDSQuadrangle location;

    public DMDSDocumentDetectionMetadata(DMDSQuadrangle location) {
        this.location = location;
    }

    public DMDSQuadrangle getLocation() {
        return location;
    }
}
