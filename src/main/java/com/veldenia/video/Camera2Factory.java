/*
 * Opens a camera through the camera2 API and keeps a continuous-autofocus preview running into
 * surfaces the caller supplies, with all state kept on a shared CameraInstance holder.
 * getCameraInfo must run first: it picks the first camera whose lens facing matches and stores its
 * manager, id, characteristics, stream configuration map and image rotation. The caller then sets
 * cameraHandler and surfaces and calls openCamera. Its onOpened callback stores the device and
 * creates a session, and the session's onConfigured callback stores the session and starts the
 * repeating request. Each callback runs on cameraHandler, and CameraAccessException is rethrown
 * unchecked.
 */
package com.veldenia.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.veldenia.util.OrientationHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Factory {
    public static Logger logger = LoggerFactory.getLogger(CameraFactory.class);

    /**
     * Last step of the open chain, called from onConfigured once captureSession is set. It builds
     * a preview request aimed at every surface in the holder and repeats it until the session is
     * stopped or replaced.
     */
    public static void createCameraCaptureRequest(final CameraInstance cameraInstance) {
        try {
            CaptureRequest.Builder builder = cameraInstance.camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            for (Surface surface : cameraInstance.surfaces) {
                builder.addTarget(surface);
            }
            // Continuous-picture autofocus keeps refocusing during the preview, and
            // CONTROL_MODE_AUTO lets the device's automatic exposure, focus and white-balance
            // routines apply.
            builder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(
                    CaptureRequest.CONTROL_MODE,
                    CaptureRequest.CONTROL_MODE_AUTO);
            // Both callback bodies are empty, so per-frame results are ignored.
            cameraInstance.captureSession.setRepeatingRequest(builder.build(), new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {}

                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {}
            }, cameraInstance.cameraHandler);
        } catch (CameraAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void createCameraCaptureSession(final CameraInstance cameraInstance) {
        try {
            // The session is configured with exactly the surfaces in the holder, so every surface
            // the request later targets must already be in the list at this point.
            cameraInstance.camera.createCaptureSession(cameraInstance.surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    cameraInstance.captureSession = session;
                    createCameraCaptureRequest(cameraInstance);
                }

                // On configuration failure nothing is stored and no request starts.
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {}
            }, cameraInstance.cameraHandler);
        } catch (CameraAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void getCameraInfo(CameraInstance cameraInstance, Context context) {
        getCameraInfo(cameraInstance, context, CameraCharacteristics.LENS_FACING_FRONT);
    }

    public static void getCameraInfo(CameraInstance cameraInstance, Context context, int cameraFacing) {
        cameraInstance.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Each camera's characteristics overwrite the holder's field. If no camera matches,
            // cameraId stays unset and cameraCharacteristics holds the last camera examined.
            String[] cameraIds = cameraInstance.cameraManager.getCameraIdList();
            for (String id : cameraIds) {
                cameraInstance.cameraCharacteristics = cameraInstance.cameraManager.getCameraCharacteristics(id);
                int lensFacing = cameraInstance.cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == cameraFacing) {
                    cameraInstance.streamConfigurationMap = cameraInstance.cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    // A matching camera without a stream configuration map is skipped, and the
                    // search goes on with the next id.
                    if (cameraInstance.streamConfigurationMap != null) {
                        cameraInstance.cameraId = id;
                        int degrees = OrientationHelper.getRotationDegrees(context);
                        cameraInstance.imageRotation = getImageRotation(cameraInstance.cameraCharacteristics, degrees);
                        return;
                    }
                }
            }
        } catch (CameraAccessException ex) {
            logger.debug("Camera failed to open: {}", ex.getLocalizedMessage());
            throw new RuntimeException(ex);
        }
    }

    /**
     * Combines the sensor's mounting angle with the screen rotation: front lenses add the two,
     * other lenses subtract. A front sensor at 270 with the screen at 90 gives (270 + 90) % 360 =
     * 0. A back sensor at 90 with the screen at 270 gives (90 - 270 + 360) % 360 = 180, where the
     * added 360 keeps the result from going negative.
     */
    public static int getImageRotation(CameraCharacteristics characteristics, int degrees) {
        int cameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        return facing == CameraCharacteristics.LENS_FACING_FRONT
                ? (cameraOrientation + degrees) % 360
                : (cameraOrientation - degrees + 360) % 360;
    }

    /**
     * Swaps the sides when the activity is in portrait or reverse portrait, so 1280x720 becomes
     * 720x1280. Any other orientation returns the size unchanged.
     */
    public static Size getOrientedSize(Context context, Size size) {
        int cameraOrientation = OrientationHelper.getScreenOrientation(context);
        if (cameraOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || cameraOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return size;
    }

    /**
     * Needs cameraManager and cameraId from getCameraInfo and a set cameraHandler. The
     * SecurityException raised when camera permission is missing is rethrown unchecked, like the
     * access error.
     */
    public static void openCamera(final CameraInstance cameraInstance) {
        try {
            cameraInstance.cameraManager.openCamera(cameraInstance.cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraInstance.camera = camera;
                    Camera2Factory.createCameraCaptureSession(cameraInstance);
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // cameraInstance is final and never null here. The device passed in is closed,
                    // so the close does not depend on onOpened having run.
                    if (cameraInstance != null) {
                        camera.close();
                    }
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int errorCode) {
                    // On an error the device is closed, but the holder's camera and session fields
                    // keep their old values.
                    if (cameraInstance != null) {
                        camera.close();
                    }
                }
            }, cameraInstance.cameraHandler);
        } catch (SecurityException ex) {
            throw new RuntimeException(ex);
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Mutable state shared by every step of the open chain. The caller fills cameraHandler and
     * surfaces, and the factory methods fill the rest.
     */
    public static class CameraInstance {
        public CameraCharacteristics cameraCharacteristics;
        public CameraCaptureSession captureSession;
        public CameraManager cameraManager;
        public CameraDevice camera;
        public Handler cameraHandler;
        /**
         * Starts empty. Surfaces must be added before createCameraCaptureSession, since the
         * session accepts only the surfaces listed when it is created.
         */
        public List<Surface> surfaces = new ArrayList<>();
        public String cameraId;
        public int imageRotation;
        public StreamConfigurationMap streamConfigurationMap;
    }
}
