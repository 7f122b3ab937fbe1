/*
 * Holds one camera frame, fixed by the constructor for the wrapper's lifetime; the constructor
 * does not check it for null.
 */
package app.scan.view.overlay;

import com.microblink.view.blinkid.BlinkidCameraOverlay;

/** The card scan overlay's camera frame (viewfinder, scan line and flip card) as the presenter holds it. */
public class CameraOverlayWrapper {
    public final BlinkidCameraOverlay cameraOverlay;

    public CameraOverlayWrapper(BlinkidCameraOverlay cameraOverlay) {
        this.cameraOverlay = cameraOverlay;
    }
}
