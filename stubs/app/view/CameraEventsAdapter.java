package app.view;

import android.graphics.Rect;

/**
 * Stand-in for the recognition SDK's camera events adapter: a listener that ignores every event.
 */
public class CameraEventsAdapter implements CameraEventsListener {
    @Override public void onCameraPreviewStarted() {}
    @Override public void onCameraPreviewStopped() {}
    @Override public void onCameraPermissionDenied() {}
    @Override public void onAutofocusStarted(Rect[] areas) {}
    @Override public void onAutofocusStopped(Rect[] areas) {}
    @Override public void onAutofocusFailed() {}
    @Override public void onError(Throwable exc) {}
}
