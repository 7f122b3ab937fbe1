/*
 * Restarts the scan-line animation after a resume; it is skipped while bindHost has not set the
 * overlay.
 */
package norlaren.scan.overlay;

public class ShowOverlayTask implements Runnable {

    private final ScanViewState state;

    public ShowOverlayTask(ScanViewState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.overlay != null) {
            state.overlay.cameraOverlay.startScanAnimation();
        }
    }
}
