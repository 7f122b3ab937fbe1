/*
 * Cancels the scan-line animation and makes the line INVISIBLE, so it keeps its layout space. It
 * does nothing when bindHost has not set the overlay yet.
 */
package norlaren.scan.overlay;

import android.view.View;

import com.microblink.view.blinkid.BlinkidCameraOverlay;

public class HideOverlayTask implements Runnable {

    private final ScanViewState state;

    public HideOverlayTask(ScanViewState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.overlay != null) {
            BlinkidCameraOverlay overlay = state.overlay.cameraOverlay;
            overlay.scanAnimation.cancel();
            overlay.scanLineView.setVisibility(View.INVISIBLE);
        }
    }
}
