/*
 * Shows a mirrored legacy-camera preview in a CameraPreview view, opening and closing the camera
 * on the base class's worker thread. startCamera checks the camera permission, opens the camera at
 * a 720x480 target through CameraFactory and registers one reusable callback buffer. It then
 * starts the preview and posts setupViews to the UI thread to attach and resize the view.
 * stopCamera releases the camera and clears the per-session fields before the base class quits the
 * worker looper.
 */
package com.veldenia.video;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldenia.vvutils.R;

import androidx.core.content.ContextCompat;

public class CameraFragment extends CameraBaseFragment implements Camera.PreviewCallback {
    public static final int DEFAULT_CAMERA_FACING = CameraInfo.CAMERA_FACING_FRONT;
    public static final int DEFAULT_WIDTH = 720;
    public static final int DEFAULT_HEIGHT = 480;

    public static final String[] PERMS = {
            Manifest.permission.CAMERA
    };


    /**
     * Written on the worker thread and read on the UI thread and in frame callbacks; null while
     * the camera is stopped.
     */
    public CameraFactory.CameraInstance _camera;
    public CameraPreview _preview;
    public byte[] _previewBuffer;
    public int _cameraFacing = DEFAULT_CAMERA_FACING;
    public Camera.Parameters _params;

    @Override
    public void asyncStopCamera() {
        // Disconnect the surface view while stopping
        _preview.setCamera(null, null);
        super.asyncStopCamera();
    }

    public int getCameraFacing() {
        return _cameraFacing;
    }

    public ViewGroup.LayoutParams getCameraLayoutParams() {
        return _preview.getLayoutParams();
    }

    /**
     * Maps points in oriented preview coordinates onto the view and flips x. With a 480x640
     * preview in an 810x1080 view the scales are -1.6875 and 1.6875, so x 0 maps to 810 and x 480
     * maps to 0.
     */
    public Matrix getCameraOverlayMatrix() {
        Camera.Size size = getOrientedSize();
        ViewGroup.LayoutParams layout = getCameraLayoutParams();
        Matrix matrix = new Matrix();
        // The preview is always mirrored
        matrix.setScale(
                -((float)layout.width / size.width),
                (float)layout.height / size.height);
        matrix.postTranslate(layout.width, 0);
        return matrix;
    }

    public Camera.Size getOrientedSize() {
        return CameraFactory.getOrientedPreviewSize(getActivity(), _camera.camera);
    }

    public int[] getPermissionGrantResults(String[] perms) {
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; ++i) results[i] = ContextCompat.checkSelfPermission(getActivity(), perms[i]);
        return results;
    }

    /**
     * An empty results array counts as granted, and any single denial makes the result false.
     */
    public boolean hasPermissions(int[] results) {
        boolean valid = true;
        for(int result : results) {
            valid &= result == PackageManager.PERMISSION_GRANTED;
        }
        return valid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (_camera != null) {
            _camera.camera.addCallbackBuffer(_previewBuffer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is looked up after the start has been posted. setupViews reaches the UI thread
        // through runOnUiThread, so it runs only after onResume returns.
        _preview = (CameraPreview)getView().findViewById(R.id.camera_view);
    }

    /**
     * Uses the view's current width and height as the box for the aspect-fit size.
     */
    public void setupViews() {
        _preview.setCamera(_camera.camera, _camera.info);
        ViewGroup.LayoutParams layout = CameraFactory.makeAspectRatioParams(getOrientedSize(), _preview.getWidth(), _preview.getHeight());
        _preview.getLayoutParams().height = layout.height;
        _preview.getLayoutParams().width = layout.width;
    }

    @Override
    public void startCamera() {
        // Without the permission a request is made and the camera stays closed; startCamera is not
        // run again here.
        if (hasPermissions(getPermissionGrantResults(PERMS))) {
            try {
                super.startCamera();
                _camera = CameraFactory.getCameraInstance(getActivity(), getCameraFacing(), DEFAULT_WIDTH, DEFAULT_HEIGHT);
                _previewBuffer = CameraFactory.makePreviewCallbackBuffer(_camera.camera);
                _camera.camera.addCallbackBuffer(_previewBuffer);
                _camera.camera.setPreviewCallbackWithBuffer(this);
                _camera.camera.startPreview();
                _params = _camera.camera.getParameters();

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Skips setup if stopCamera has already cleared _camera before this runs.
                        if (_camera != null) setupViews();
                    }
                });
            } catch (final RuntimeException exc) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(exc.getClass().getSimpleName())
                                .setMessage(exc.getMessage())
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                });


            }
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(getActivity(), PERMS, 0);
        }
    }

    @Override
    public void stopCamera() {
        if (_camera != null) {
            // Preview stops before release. A released Camera cannot be used again, so the fields
            // are cleared.
            _camera.camera.stopPreview();
            _camera.camera.release();
            _camera = null;
            _params = null;
            _previewBuffer = null;
        }
        super.stopCamera();
    }
}
