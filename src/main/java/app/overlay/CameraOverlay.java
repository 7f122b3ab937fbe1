/*
 * The scan screen drives an implementation through attach, the start, resume, pause and detach
 * callbacks, and the recognizer's glare and detection results; in return it takes OverlayLayout
 * texts for the front, back and exit dialogs and a torch button binder.
 */
package app.overlay;

import android.app.Activity;

import com.microblink.view.recognition.RecognizerRunnerView;

import app.scan.camera.ui.overlay.OverlayLayout;
import app.scan.camera.ui.preview.CardPreview;
import app.scan.recognition.detection.DetectionResult;

/**
 * An overlay of a document scan screen: attached over the camera view, told about the screen's
 * lifecycle and what the recognizer sees, and asked for its dialog texts, its torch button and its
 * side splashes.
 */
public interface CameraOverlay extends lib.scan.core.camera.overlay.CameraOverlay {
    void attach(Activity activity, RecognizerRunnerView rootView);

    void onResume();

    void onPause();

    void onDetach();

    void onStart();

    /** How long the screen waits before it closes after a scan. */
    long getDelayMillis();

    void onGlare(boolean isGlarePresent);

    void onRecognitionResult(DetectionResult detectionResult);

    OverlayLayout getFrontSideLayout();

    OverlayLayout getBackSideLayout();

    OverlayLayout getExitLayout();

    /**
     * Returns a CardPreview, whose bindTorch and enable wire a torch button to a camera view.
     */
    CardPreview createTorchButtonBinder(RecognizerRunnerView recognizerRunnerView);

    void setTorchEnabled(boolean enable);

    void setGlareEnabled(boolean enable);

    void showFrontSideSplash();

    void showBackSideSplash();
}
