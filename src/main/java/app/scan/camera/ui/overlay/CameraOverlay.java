/*
 * Beyond the detection and glare calls, the screen drives the card flip (flipCard, the flip
 * requested and cancelled calls, setFlipEnabled, setBackSideReady) and the success path, and reads
 * the initial, error and success texts as OverlayLayout values.
 */
package app.scan.camera.ui.overlay;

import android.app.Activity;

import com.microblink.view.recognition.RecognizerRunnerView;

import app.scan.camera.ui.preview.CardPreview;
import app.scan.recognition.detection.DetectionResult;

/**
 * An overlay drawn over the camera view of a card scan: the scan screen attaches it, tells it what
 * the recognizer sees and asks it for the texts of its dialogs.
 */
public interface CameraOverlay extends lib.scan.core.camera.overlay.CameraOverlay {
    void attach(Activity ownerActivity, RecognizerRunnerView recognizerView);

    OverlayLayout getInitialInfo();

    void showErrorDialog();

    OverlayLayout getErrorInfo();

    void flipCard();

    OverlayLayout getSuccessInfo();

    void onFlipRequested();

    void onFlipCancelled();

    /** Shows success; returns how long the screen should wait before it closes. */
    long showSuccess();

    void stopAnimations();

    void setFlipEnabled(boolean enabled);

    /**
     * Returns a CardPreview, whose bindTorch and enable wire a torch button to a camera view.
     */
    CardPreview createPreview(RecognizerRunnerView view);

    void setBackSideReady(boolean ready);

    void onDetectionResult(DetectionResult result);

    void onGlare(boolean glarePresent);

    void onProcessingStarted();
}
