package com.qualevik.dmds.managers;

import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.utils.DMDSError;

/**
 * Listener in charge of delivering the scan results to the main app.
 */

public interface DMDSDefaultScanListener {
    /**
     * Called when the scan failed.
     *
     * @param error  the error that caused the failure.
     * @param result the result linked to the failed scan
     */
    void documentScannedFailed(DMDSError error, DMDSResult result);

    /**
     * Called once the document has been captured, with the result linked to the
     * captured file
     *
     * @param result the result linked to the captured image
     */
    void documentScanned(DMDSResult result);
}
