/*
 * Contract for extracting a face from a document image and shutting the extractor down.
 */
package com.qualevik.dmds.utils.face;

import android.graphics.Bitmap;

public interface FaceExtractor {
    void extractFace(final Bitmap docImage, final FaceExtractorResult resultCallback);
    void stopWorkAndDestroy();

}
