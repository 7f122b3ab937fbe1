/*
 * Two flags tie start to the surface: start clears stopped and starts the preview only if the
 * surface already exists; otherwise surfaceCreated starts it later, so either order works. Frame
 * callbacks act only on an open camera, so set them after start.
 */
package com.qualevik.sdk.face;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview of the front camera. start opens the camera and shows the preview, at the size
 * asked for or the nearest one the camera has; preview frames (NV21) go to the frame callback.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public Camera camera;
    /**
     * Starts at -1; if the search in start finds no front camera while this is still negative,
     * camera 0 is used.
     */
    public int cameraId = -1;
    public Camera.Size previewSize;
    public int degreesToRotate;
    public boolean stopped = true;
    public boolean surfaceReady;

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Starts the preview at 640 x 480. */
    public Camera.Size start() {
        return start(getContext() instanceof Activity ? (Activity) getContext() : null, 640, 480);
    }

    public Camera.Size start(Activity activity, int width, int height) {
        // Releases any camera left from an earlier start before a new one is opened.
        stop();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            cameraId = 0;
            Camera.getCameraInfo(0, info);
        }
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // Only the preview size is changed, and the size returned may differ from the one asked
        // for.
        previewSize = nearestSize(parameters, width, height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);

        int rotation = activity != null ? activity.getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        // The Surface.ROTATION constants run from 0 to 3, so this gives 0, 90, 180 or 270; with no
        // activity it is 0.
        int displayDegrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so the angles add: orientation 270 at display rotation 0
            // gives 270, and setDisplayOrientation then gets 90.
            degreesToRotate = (info.orientation + displayDegrees) % 360;
            camera.setDisplayOrientation((360 - degreesToRotate) % 360);
        } else {
            // A back camera subtracts the display angle, with 360 added so the result never goes
            // negative: orientation 90 at display rotation 180 gives 270.
            degreesToRotate = (info.orientation - displayDegrees + 360) % 360;
            camera.setDisplayOrientation(degreesToRotate);
        }
        stopped = false;
        if (surfaceReady) {
            startPreview();
        }
        return previewSize;
    }

    private static Camera.Size nearestSize(Camera.Parameters parameters, int width, int height) {
        // Starts from the camera's current preview size, so that size is returned when the camera
        // lists no supported sizes.
        Camera.Size best = parameters.getPreviewSize();
        if (parameters.getSupportedPreviewSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Compares by pixel area alone, ignoring aspect ratio, and only a strictly closer
                // size wins: asking for 640 x 480 (307200) picks 640 x 360 (230400) over 800 x 600
                // (480000).
                if (Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                    best = size;
                }
            }
        }
        return best;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // A failure to attach the preview display surfaces as an unchecked exception from
            // start or surfaceCreated.
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        if (camera != null) {
            // The frame callback is detached before the preview stops and the camera is released.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public int getDegreesToRotate() {
        return degreesToRotate;
    }

    public void setPreviewFrameCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            // Before start, or after stop, the camera is null and the callback is dropped.
            camera.setPreviewCallback(callback);
        }
    }

    /** Frames go to the callback in buffers that the callback hands back (addPreviewFrameBuffer). */
    public void setPreviewFrameCallbackWithBuffer(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
            if (callback != null && previewSize != null) {
                // An NV21 frame takes 12 bits per pixel, width * height * 3 / 2 bytes, so 460800
                // bytes at 640 x 480. With only this one buffer, frames are skipped until the
                // callback hands it back.
                addPreviewFrameBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
            }
        }
    }

    public void addPreviewFrameBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Starts the preview for a camera that start opened while the surface was missing or
        // destroyed.
        if (camera != null && !stopped) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera stays open until stop is called.
        surfaceReady = false;
    }
}
