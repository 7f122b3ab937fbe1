/*
 * Holds one camera frame as NV21 bytes and converts between it and ARGB bitmaps with fixed-point
 * integer arithmetic: each weighted sum gets 128 added and is shifted right by 8 to round.
 * fromBitmap encodes a picture; toBitmap, toGrayscale and toJPEG decode the frame again. The data
 * array is shared, not copied, except by copy and rotate180.
 */
package com.qualevik.sdk.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * A camera frame in NV21 (a full resolution luma plane, then interleaved V/U at half
 * resolution), with its size and the time it was taken.
 */
public class YUV {

    public final byte[] data;
    public final int width;
    public final int height;
    public final long timestamp;

    public YUV(byte[] data, int width, int height, long timestamp) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }

    public YUV(byte[] data, int width, int height) {
        this(data, width, height, System.currentTimeMillis());
    }

    /** The NV21 frame of a picture (odd sizes are cut to even). */
    public YUV(Bitmap bitmap) {
        // Width and height are rounded down to even so each 2×2 block has one chroma pair; a
        // 101×75 picture gives a 100×74 frame.
        this(fromBitmap(bitmap), bitmap.getWidth() & ~1, bitmap.getHeight() & ~1, System.currentTimeMillis());
    }

    private static byte[] fromBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Chroma starts right after the w*h luma bytes and takes one V,U pair per 2×2 block, so
        // the array is w*h*3/2 bytes long.
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Example: a white pixel gives ((220*255 + 128) >> 8) + 16 = 235, and black gives
                // 16.
                nv21[y * w + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is sampled from the top-left pixel of each block only, with V written
                // before U; a grey pixel gives 128 for both.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEmpty() {
        return data == null || data.length == 0;
    }

    public YUV copy() {
        return new YUV(data == null ? null : data.clone(), width, height, timestamp);
    }

    /** The frame turned upside down. */
    public YUV rotate180() {
        // Reversing the luma bytes turns the picture by 180°. Chroma is reversed pair by pair,
        // keeping V before U within each pair. data must hold at least width*height bytes.
        byte[] out = new byte[data.length];
        int luma = width * height;
        for (int i = 0; i < luma; i++) {
            out[i] = data[luma - 1 - i];
        }
        int pairs = (data.length - luma) / 2;
        for (int i = 0; i < pairs; i++) {
            out[luma + 2 * i] = data[luma + 2 * (pairs - 1 - i)];
            out[luma + 2 * i + 1] = data[luma + 2 * (pairs - 1 - i) + 1];
        }
        return new YUV(out, width, height, timestamp);
    }

    public Bitmap toBitmap() {
        int[] argb = new int[width * height];
        int luma = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Luma below 16 is treated as black.
                int l = (data[y * width + x] & 0xff) - 16;
                // Example: with width 8, pixel (5,3) reads its pair at luma + 8 + 4, the same pair
                // as (4,2), (5,2) and (4,3).
                int i = luma + (y >> 1) * width + (x & ~1);
                int v = (data[i] & 0xff) - 128;
                int u = (data[i + 1] & 0xff) - 128;
                int c = 298 * Math.max(l, 0);
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The luma plane as a grey picture. */
    public Bitmap toGrayscale() {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int l = data[i] & 0xff;
            argb[i] = 0xff000000 | (l << 16) | (l << 8) | l;
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The frame as it comes back from JPEG compression at the given quality. */
    public Bitmap toJPEG(int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Going through JPEG bytes makes the returned picture carry the compression loss of that
        // quality.
        toBitmap().compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
