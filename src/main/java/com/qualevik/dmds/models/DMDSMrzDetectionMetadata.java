/*
 * Wraps the DMDSQuadrangle of a detected machine readable zone in one final field, the argument
 * mrzDetected receives.
 */
package com.qualevik.dmds.models;

/**
 * Where a machine readable zone was detected in the camera view.
 */
public class DMDSMrzDetectionMetadata {

    public final DMDSQuadrangle location;

    public DMDSMrzDetectionMetadata(DMDSQuadrangle location) {
        this.location = location;
    }

    public DMDSQuadrangle getLocation() {
        return location;
    }
}
