/*
 * Hosts a SurfaceView that shows a legacy camera preview, centred and sized to the preview's
 * aspect ratio. setCamera records the camera and its preview size and attaches the camera to the
 * surface holder, and surfaceCreated attaches it again once a surface exists. sizeDirty makes the
 * size fit run once per new camera. The fit runs at once in setPreviewDisplay if the view already
 * has a width; otherwise it runs in surfaceChanged, which also notifies the listener.
 */
package com.veldenia.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.veldenia.util.OrientationHelper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraPreview extends FrameLayout
        implements SurfaceHolder.Callback
{
    public Logger logger = LoggerFactory.getLogger(CameraPreview.class);
    public Camera mCamera;
    public Camera.CameraInfo mCameraInfo;
    public Camera.Size mCameraSize;
    public CameraPreviewListener _listener;
    /**
     * True from a setCamera call with a non-null camera until a size fit has been applied.
     */
    public boolean sizeDirty = false;
    public SurfaceHolder mHolder;
    public CameraSurfaceView mSurfaceView;

    public interface CameraPreviewListener
    {
        void onPreviewReady();
    }

    public CameraPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mSurfaceView = new CameraSurfaceView(context);
        addView(mSurfaceView);

        // install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        // The push-buffer type was required for camera previews on older platform versions; newer
        // versions set it automatically.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Camera.CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Passing null clears the camera reference but leaves mCameraSize and sizeDirty as they were.
     */
    public void setCamera(Camera camera, Camera.CameraInfo info) {
        mCamera = camera;
        mCameraInfo = info;
        if (mCamera != null) {
            mCameraSize = camera.getParameters().getPreviewSize();
            sizeDirty = true;
        }
        setPreviewDisplay();
    }

    public void setCameraPreviewListener(CameraPreviewListener listener) {
        _listener = listener;
    }

    /**
     * Does nothing until both a camera and a holder exist, and an IOException from attaching is
     * only logged.
     */
    public void setPreviewDisplay() {
        try {
            if (mCamera != null && mHolder != null) {
                mCamera.setPreviewDisplay(mHolder);
                // A zero width means the view has not been laid out yet, so fitting waits for
                // surfaceChanged. This path does not call the listener.
                if (mSurfaceView.getWidth() > 0) {
                    sizeDirty = false;
                    mSurfaceView.sizePreviewToFit(mSurfaceView.getWidth(), mSurfaceView.getHeight());
                }
            }
        } catch (IOException exc) {
            logger.debug("IOException caused by setPreviewDisplay()", exc);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        if (mCamera == null) return;
        if (sizeDirty) {
            sizeDirty = false;
            mSurfaceView.sizePreviewToFit(w, h);
            if (_listener != null) _listener.onPreviewReady();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // the camera is supplied through setCamera();
        // if the camera is null, don't attempt to apply the preview
        setPreviewDisplay();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The preview needs a surface, so it is stopped when the surface goes away.
        if (mCamera != null) mCamera.stopPreview();
    }

    public class CameraSurfaceView extends SurfaceView {
        public CameraSurfaceView(Context context) {
            super(context);
        }

        /**
         * Fits the preview inside the width x height box, keeping its aspect ratio and swapping
         * the camera's sides in portrait. A 640x480 preview in portrait becomes 480x640, with
         * ratio 0.75. In a 1080x1920 box the width needed to fill 1920 is 1440, which is too wide,
         * so the result is 1080x1440, centred. Needs mCameraSize from a setCamera call with a
         * non-null camera.
         */
        public void sizePreviewToFit(int width, int height) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0, Gravity.CENTER);
            int cameraOrientation = OrientationHelper.getScreenOrientation(getContext());
            int mCameraWidth;
            int mCameraHeight;
            if (cameraOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || cameraOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                mCameraWidth = mCameraSize.height;
                mCameraHeight = mCameraSize.width;
            }
            else {
                mCameraWidth = mCameraSize.width;
                mCameraHeight = mCameraSize.height;
            }
            float cameraAspectRatio = (float)mCameraWidth / mCameraHeight;
            int maxHeight = (int) Math.round((double) cameraAspectRatio * height);
            int maxWidth = (int) Math.round(width / (double) cameraAspectRatio);

            if (maxHeight <= width) {
                params.width = maxHeight;
                params.height = height;
            }
            else {
                params.width = width;
                params.height = maxWidth;
            }

            logger.debug("sizing to {}x{}", width, height);
            logger.debug("camera    {}x{} ({})", mCameraSize.width, mCameraSize.height, (float)mCameraSize.width / mCameraSize.height);
            logger.debug("preview   {}x{} ({})", mCameraWidth, mCameraHeight, cameraAspectRatio);
            logger.debug("surface   {}x{} ({})", params.width, params.height, (float)params.width / params.height);

            setLayoutParams(params);
            requestLayout();
        }
    }
}
