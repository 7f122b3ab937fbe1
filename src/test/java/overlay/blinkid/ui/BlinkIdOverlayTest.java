/*
 * Drives a BlinkIdOverlay attached to an activity's camera view by feeding DetectionResult values
 * and calling showSuccess. After each step it reads the overlay's state field, reticle type,
 * progress bar, success flash and shown instruction. The state changes on the call itself, while
 * the views and text are checked only after the main looper has been idled.
 */
package overlay.blinkid.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.microblink.view.recognition.RecognizerRunnerView;
import com.mypensionid.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.scan.recognition.detection.DetectionResult;

@RunWith(RobolectricTestRunner.class)
public class BlinkIdOverlayTest {

    /** The overlay over the stand-in camera view, driven from sensing through a warning and processing to success. */
    @Test
    public void scanStatesShowOverTheCameraView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecognizerRunnerView cameraView = new RecognizerRunnerView(activity);
        activity.setContentView(cameraView);
        BlinkIdOverlay overlay = new BlinkIdOverlay(true, null, 0);
        overlay.attach(activity, cameraView);
        TextSwitcher instructions = cameraView.findViewById(R.id.instructionsView);
        // no licence: the powered-by mark shows
        assertEquals(View.VISIBLE, cameraView.findViewById(R.id.poweredByMicroblinkView).getVisibility());

        overlay.onDetectionResult(DetectionResult.CAMERA_TOO_HIGH);
        // held for its minimal duration: a near warning right after does not replace it
        overlay.onDetectionResult(DetectionResult.CAMERA_TOO_NEAR);
        assertEquals(OverlayState.CAMERA_TOO_HIGH, overlay.state);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.mb_blinkid_camera_too_high), shownText(instructions));
        assertEquals(1, overlay.reticle.getType());

        // a read cuts the warning short
        overlay.onDetectionResult(DetectionResult.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OverlayState.PROCESSING, overlay.state);
        assertEquals(View.VISIBLE, overlay.progressBar.getVisibility());

        // The first showSuccess returns SUCCESS.minDuration as the time to hold the success view;
        // once the overlay is in the final state, a second call returns 0.
        assertEquals(OverlayState.SUCCESS.minDuration, overlay.showSuccess());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.progressBar.getVisibility());
        assertEquals(View.VISIBLE, overlay.successFlashView.getVisibility());
        // success is final
        overlay.onDetectionResult(DetectionResult.DOCUMENT_TOO_CLOSE_TO_EDGE);
        assertEquals(OverlayState.SUCCESS, overlay.state);
        assertEquals(0, overlay.showSuccess());
    }

    /**
     * A TextSwitcher holds two TextViews and flips between them; the current view is the one on
     * screen.
     */
    private static String shownText(TextSwitcher switcher) {
        return ((TextView) switcher.getCurrentView()).getText().toString();
    }
}
