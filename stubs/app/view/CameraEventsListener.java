package app.view;

import android.graphics.Rect;

/**
 * Stand-in for the recognition SDK's camera events listener: the camera view tells it about the
 * preview, the permission, autofocus and errors.
 */
public interface CameraEventsListener {
    void onCameraPreviewStarted();

    void onCameraPreviewStopped();

    void onCameraPermissionDenied();

    void onAutofocusStarted(Rect[] areas);

    void onAutofocusStopped(Rect[] areas);

    void onAutofocusFailed();

    void onError(Throwable exc);
}
