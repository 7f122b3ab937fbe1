/*
 * Turns frames into upright pictures, leaving rotation to BitmapTools and skipping it for whole
 * turns.
 */
package com.qualevik.sdk.faceauthenticator;

import android.graphics.Bitmap;

import com.qualevik.sdk.face.BitmapTools;
import com.qualevik.sdk.face.YUV;

/**
 * Frame helpers for the face capture.
 */
public class YUVTools {

    /** The frame as an upright picture: turned by the camera's angle. */
    public static Bitmap getPortraitBmp(YUV yuv, int angle) {
        Bitmap bitmap = yuv.toBitmap();
        return angle % 360 == 0 ? bitmap : BitmapTools.rotate(bitmap, angle, false);
    }

    /** The angle that turns a frame of the mirrored (front) camera upright. */
    public static int mirroredAngle(int angle) {
        // Example: 90 gives 270, 270 gives 90, and 0 gives 0.
        return (360 - angle) % 360;
    }
}
