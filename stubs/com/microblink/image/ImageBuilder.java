package com.microblink.image;

import android.graphics.Bitmap;

import com.microblink.entities.NativeContexts;
import com.microblink.hardware.orientation.Orientation;

/**
 * Stand-in for the recognition SDK's image factory: wraps an engine image context, or makes one
 * from a bitmap (what a camera frame would give) so that it can be set on a result.
 */
public final class ImageBuilder {

    private ImageBuilder() {}

    public static Image buildImageFromNativeContext(long nativeContext, boolean owned, Object owner) {
        return new Image(nativeContext);
    }

    public static Image buildImageFromBitmap(Bitmap bitmap, Orientation orientation) {
        long context = NativeContexts.create();
        NativeContexts.set(context, "bitmap", bitmap);
        NativeContexts.set(context, "orientation", orientation.a);
        return new Image(context);
    }
}
