/*
 * Opens and configures a legacy android.hardware.Camera and provides size and rotation helpers for
 * showing its preview. getCameraInstance opens the first camera with the requested facing and
 * derives image and display rotations from the sensor mounting and the screen rotation. It then
 * applies the preview size, the formats and the JPEG settings. The other helpers read the
 * configured parameters back to orient the preview size, fit it into a view by aspect ratio and
 * size a preview callback buffer.
 */
package com.veldenia.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.veldenia.util.OrientationHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraFactory {
    public static Logger logger = LoggerFactory.getLogger(CameraFactory.class);

    /**
     * Front-facing with the driver's default preview size, since a zero width or height skips size
     * selection.
     */
    public static CameraInstance getCameraInstance(Context context) {
        return getCameraInstance(context, CameraInfo.CAMERA_FACING_FRONT, 0, 0);
    }

    public static CameraInstance getCameraInstance(Context context, int width, int height) {
        return getCameraInstance(context, CameraInfo.CAMERA_FACING_FRONT, width, height);
    }

    public static CameraInstance getCameraInstance(Context context, int cameraFacing, int width, int height) {
        CameraInstance cameraInstance = new CameraInstance();
        cameraInstance.info = new CameraInfo();

        // If no camera has the requested facing, the returned holder has a null camera and info
        // holds the last camera's data.
        int cameraCount = Camera.getNumberOfCameras();
        int screenDegrees = getRotationDegrees(context);
        for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
            Camera.getCameraInfo(camIndex, cameraInstance.info);

            if (cameraInstance.info.facing == cameraFacing) {
                try {
                    cameraInstance.camera = Camera.open(camIndex);
                    if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT) {
                        // For the front camera the display rotation reverses the image rotation: a
                        // sensor at 270 with the screen at 0 gives imageRotation 270 and
                        // displayRotation 90.
                        cameraInstance.imageRotation = (cameraInstance.info.orientation + screenDegrees) % 360;
                        cameraInstance.displayRotation = (360 - cameraInstance.imageRotation) % 360;
                    }
                    else {
                        // For the back camera both rotations are equal; a sensor at 90 with the
                        // screen at 0 gives 90.
                        cameraInstance.displayRotation = (cameraInstance.info.orientation - screenDegrees + 360) % 360;
                        cameraInstance.imageRotation = cameraInstance.displayRotation;
                    }

                    Camera.Parameters params = cameraInstance.camera.getParameters();
                    if (width > 0 && height > 0) {
                        Camera.Size size = getNearestSize(width, height, params.getSupportedPreviewSizes());
                        logger.debug("nearest supported size to ({}x{}) is ({}x{})", width, height, size.width, size.height);
                        params.setPreviewSize(size.width, size.height);
                    }
                    params.setPictureFormat(ImageFormat.JPEG);
                    params.setPreviewFormat(ImageFormat.NV21);
                    params.setJpegQuality(100);
                    // setRotation sets the orientation of captured JPEG pictures, while
                    // setDisplayOrientation below turns the on-screen preview.
                    params.setRotation(cameraInstance.imageRotation);
                    cameraInstance.camera.setParameters(params);
                    cameraInstance.camera.setDisplayOrientation(cameraInstance.displayRotation);

                    params = cameraInstance.camera.getParameters();
                    logger.debug("new values: rate = {}, quality = {}, pictureFormat = {}, previewFormat = {}",
                            params.getPreviewFrameRate(),
                            params.getJpegQuality(),
                            params.getPictureFormat(),
                            params.getPreviewFormat());
                }
                catch (RuntimeException ex)
                {
                    logger.debug("Camera failed to open: {}", ex.getLocalizedMessage());
                    // Opening or configuring can throw, so a camera that was already opened is
                    // released before the exception is rethrown.
                    if (cameraInstance.camera != null) {
                        cameraInstance.camera.release();
                    }
                    throw ex;
                }
                // Stops at the first camera with a matching facing, even when later ones also
                // match.
                break;
            }
        }
        return cameraInstance;
    }

    /**
     * Moves to a size only when it is no farther away in both width and height, and ties go to the
     * later entry. For 720x480 among 1920x1080, 1280x720 and 640x480, the pick goes 1920x1080,
     * then 1280x720, then 640x480. An empty list throws at get(0).
     */
    public static Camera.Size getNearestSize(int width, int height, List<Camera.Size> sizes) {
        Camera.Size nearest = sizes.get(0);
        for(Camera.Size size : sizes) {
            if(Math.abs(size.width - width) <= Math.abs(nearest.width - width)
                    && Math.abs(size.height - height) <= Math.abs(nearest.height - height)) {
                nearest = size;
            }
        }
        return nearest;
    }

    public static Camera.Size getOrientedPreviewSize(Context context, Camera camera) {
        int cameraOrientation = OrientationHelper.getScreenOrientation(context);
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (cameraOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || cameraOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            return camera.new Size(previewSize.height, previewSize.width);
        }
        return previewSize;
    }

    public static int getOppositeFacing(int facing) {
        return facing == CameraInfo.CAMERA_FACING_FRONT
                ? CameraInfo.CAMERA_FACING_BACK
                : CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Maps the default display's rotation constant to degrees; an unrecognised value gives 0.
     */
    public static int getRotationDegrees(Context context) {
        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = mgr.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Shrinks one side of the width x height box to match the preview's aspect ratio and keeps the
     * other side. For 640x480 in a 1080x1920 box the ratio is 1.333, and the width needed to fill
     * 1920 would be 2560, which is too wide. So the height becomes round(1080 / 1.333) = 810, and
     * the result is 1080x810, centred.
     */
    public static ViewGroup.LayoutParams makeAspectRatioParams(Camera.Size size, int width, int height) {
        double previewRatio = (float)size.width / size.height;
        int maxHeight = (int) Math.round(previewRatio * height);
        int maxWidth = (int) Math.round(width / previewRatio);
        if (maxHeight <= width) {
            width = maxHeight;
        }
        else {
            height = maxWidth;
        }
        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
    }

    /**
     * NV21 uses 12 bits per pixel, so a 640x480 preview needs 640 * 480 * 1.5 = 460800 bytes.
     */
    public static byte[] makePreviewCallbackBuffer(Camera camera) {
        Camera.Parameters param = camera.getParameters();
        Camera.Size size = param.getPreviewSize();
        float bytesPerPixel = ImageFormat.getBitsPerPixel(param.getPreviewFormat()) / 8.0f;
        return new byte[(int) ((size.width * size.height) * bytesPerPixel)];
    }


    public static class CameraInstance {
        public Camera camera;
        public int displayRotation;
        public int imageRotation;
        public Camera.CameraInfo info;
    }
}
