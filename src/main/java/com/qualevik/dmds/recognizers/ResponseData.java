/*
 * Pairs a scan result with the orientation of the image it came from, so callers get both from one
 * object.
 */
package com.qualevik.dmds.recognizers;

import com.qualevik.dmds.models.DMDSResult;
import com.microblink.image.Image;

import com.microblink.hardware.orientation.Orientation;

public class ResponseData {

    public Orientation imageOrientation = Orientation.ORIENTATION_PORTRAIT;
    public DMDSResult result;

    /**
     * With a null image the orientation keeps its portrait default. With an image whose
     * nativeContext is 0, the constructor throws IllegalStateException before any orientation is
     * read. Otherwise the orientation from the image is copied into imageOrientation.
     */
    public ResponseData(DMDSResult DMDSResult, Image djvuImage) {
        this.result = DMDSResult;

        if (djvuImage != null) {
            long nativeContext = djvuImage.e;
            if (nativeContext == 0L) {
                throw new IllegalStateException("Cannot use disposed image!");
            }
            // the orientation is read once from the native image and cached on it
            if (djvuImage.d == null) {
                djvuImage.d = Orientation.b(Image.nativeGetImageOrientation(nativeContext));
            }
            this.imageOrientation = djvuImage.d;
        }
    }

    public Orientation getImageOrientation() {
        return this.imageOrientation;
    }

    public DMDSResult getResult() {
        return this.result;
    }

    public void setImageOrientation(Orientation imageOrientation) {
        this.imageOrientation = imageOrientation;
    }

    public void setResult(DMDSResult DMDSResult) {
        this.result = DMDSResult;
    }
}
