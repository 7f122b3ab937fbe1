/*
 * attach gets the activity and the recognizer view to sit over; onGlare is told whether glare is
 * present now.
 */
package lib.scan.core.camera.overlay;

import android.app.Activity;

import com.microblink.view.recognition.RecognizerRunnerView;

/**
 * What every scan overlay does, whichever scan screen shows it: it is attached over the camera
 * view and told about glare.
 */
public interface CameraOverlay {
    void attach(Activity activity, RecognizerRunnerView recognizerView);

    void onGlare(boolean glarePresent);
}
