/*
 * Process-wide holder for one document Bitmap, reached through getInstance; setting a new image
 * replaces the previous reference.
 */
package com.qualevik.dmds.utils;

import android.graphics.Bitmap;

public class RuntimeCache {

    public static RuntimeCache singleton;

    public Bitmap getDocumentImage() {
        return documentImage;
    }

    public void setDocumentImage(Bitmap documentImage) {
        this.documentImage = documentImage;
    }

    public Bitmap documentImage;

    /**
     * Creates the instance lazily on the first call.
     */
    public static RuntimeCache getInstance() {
        if (singleton == null) {
            singleton = new RuntimeCache();
        }
        return singleton;
    }

}
