/*
 * Static helpers that turn and cut camera pictures through Bitmap.createBitmap.
 */
package com.qualevik.sdk.face;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Picture helpers.
 */
public class BitmapTools {

    /** The picture turned by the given degrees, mirrored left to right when mirror is set (front camera). */
    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean mirror) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (mirror) {
            // The mirror is applied after the turn, so it flips the already-turned picture left to
            // right.
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The part of the picture inside the rectangle, cut to the picture's bounds. */
    public static Bitmap crop(Bitmap bitmap, Rect rect) {
        // Works on a copy, so the caller's rectangle is not clipped.
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            // No overlap gives null. Otherwise the rectangle is clipped: for example, rect (-10,
            // 20, 50, 80) on a 40 x 100 picture becomes (0, 20, 40, 80), a 40 x 60 crop.
            return null;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
