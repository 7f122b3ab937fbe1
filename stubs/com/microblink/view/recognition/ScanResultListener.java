package com.microblink.view.recognition;

/**
 * Stand-in for the recognition SDK's callback of the camera-and-recognition view: told when a
 * recognizer of the bundle has a valid result.
 */
public interface ScanResultListener {
    void onScanningDone();
}
