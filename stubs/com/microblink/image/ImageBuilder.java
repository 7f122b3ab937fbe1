package com.microblink.image;

import android.graphics.Bitmap;

import com.microblink.entities.NativeContexts;
import com.microblink.hardware.orientation.Orientation;

import app.frame.info.FrameInfo;
import app.settings.ImageSettings;

/**
 * Stand-in for the recognition SDK's image factory: wraps an engine image context, or makes one
 * from a bitmap, or from raw frame bytes (RGBA pixels, four bytes each, row by row, as the stand-in
 * camera gives them) and the frame's width.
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

    /** An image of the RGBA pixels in {@code data}, {@code width} pixels a row, upright. */
    public static Image a(byte[] data, int width) {
        return a(data, width, Orientation.ORIENTATION_PORTRAIT);
    }

    /** An image of a camera frame's bytes, in the orientation the image settings give. */
    public static Image a(byte[] data, FrameInfo frameInfo, ImageSettings settings) {
        return a(data, frameInfo.width, settings.orientation);
    }

    private static Image a(byte[] data, int width, Orientation orientation) {
        int[] pixels = new int[data.length / 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * 4;
            pixels[i] = (data[p + 3] & 0xff) << 24 | (data[p] & 0xff) << 16
                    | (data[p + 1] & 0xff) << 8 | (data[p + 2] & 0xff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888);
        return buildImageFromBitmap(bitmap, orientation);
    }
}
