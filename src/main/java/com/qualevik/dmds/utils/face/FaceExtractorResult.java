/*
 * A callback pair for face extraction. The scan view delivers the face on success and reports a
 * failure otherwise.
 */
package com.qualevik.dmds.utils.face;

import com.qualevik.dmds.models.DMDSFace;

/**
 * Receives the best face found on a document image, or a failure when none was found.
 */
public interface FaceExtractorResult {
    void onSuccess(DMDSFace face);

    void onFailure();
}
