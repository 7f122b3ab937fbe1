package com.microblink.image;

import android.graphics.Bitmap;

import com.microblink.entities.NativeContexts;
import com.microblink.hardware.orientation.Orientation;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the recognition SDK's image: a bitmap held by the stand-in engine under a native
 * context ({@code e}), with its orientation ({@code d}, read once from the engine) and its bytes
 * ({@code a()}, the bitmap encoded as JPEG).
 */
public class Image {

    public long e;
    public Orientation d;

    Image(long nativeContext) {
        this.e = nativeContext;
    }

    public static int nativeGetImageOrientation(long nativeContext) {
        return NativeContexts.get(nativeContext, "orientation", Orientation.ORIENTATION_PORTRAIT.a);
    }

    public Bitmap convertToBitmap() {
        return NativeContexts.get(e, "bitmap");
    }

    /** The image encoded as JPEG, or null when it holds no bitmap. */
    public byte[] a() {
        Bitmap bitmap = convertToBitmap();
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
