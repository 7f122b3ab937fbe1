// Stand-in for the native face matcher (native library, not in the tree). A template is the face
// region of a picture (its centre square) scaled to 24 x 24 grey levels, with the mean taken out
// and the length set to one; two templates match by their correlation, given as a score from 0 to
// 1. The enrolled template is kept in the app's private files. The engine's licence cannot be
// checked here, so an engine opened with a licence refuses to work.
package com.qualevik.face.authentication;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DaonFaceV3 {

    public static final int SIZE = 24;

    private final File templateFile;

    public DaonFaceV3(Context context) {
        templateFile = new File(new File(context.getFilesDir(), "daon"), "face.template");
    }

    public DaonFaceV3(Context context, InputStream licence) {
        throw new IllegalStateException("The face engine licence was refused.");
    }

    public byte[] createTemplate(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight()) * 3 / 5;
        if (side < SIZE) {
            return null;
        }
        Bitmap face = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        Bitmap small = Bitmap.createScaledBitmap(face, SIZE, SIZE, true);
        int[] pixels = new int[SIZE * SIZE];
        small.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        double[] grey = new double[pixels.length];
        double mean = 0;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            grey[i] = 0.299 * ((c >> 16) & 0xff) + 0.587 * ((c >> 8) & 0xff) + 0.114 * (c & 0xff);
            mean += grey[i];
        }
        mean /= grey.length;
        double norm = 0;
        for (int i = 0; i < grey.length; i++) {
            grey[i] -= mean;
            norm += grey[i] * grey[i];
        }
        norm = Math.sqrt(norm);
        if (norm == 0) {
            return null;
        }
        byte[] template = new byte[grey.length];
        for (int i = 0; i < grey.length; i++) {
            template[i] = (byte) Math.max(-127, Math.min(127, Math.round(grey[i] / norm * 127 * 8)));
        }
        return template;
    }

    public float match(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != b.length) {
            return 0f;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += a[i] * b[i];
            aa += a[i] * a[i];
            bb += b[i] * b[i];
        }
        if (aa == 0 || bb == 0) {
            return 0f;
        }
        double correlation = ab / Math.sqrt(aa * bb);
        return (float) Math.max(0, correlation);
    }

    public void enroll(byte[] template) throws IOException {
        templateFile.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(templateFile);
        try {
            out.write(template);
        } finally {
            out.close();
        }
    }

    public byte[] getEnrolledTemplate() throws IOException {
        if (!templateFile.exists()) {
            return null;
        }
        byte[] template = new byte[(int) templateFile.length()];
        FileInputStream in = new FileInputStream(templateFile);
        try {
            int read = 0;
            while (read < template.length) {
                int n = in.read(template, read, template.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        return template;
    }

    public boolean isEnrolled() {
        return templateFile.exists();
    }

    public void reset() {
        templateFile.delete();
    }
}
