/*
 * Shows the front-side instructions and starts the scan-line animation. It reads state.overlay
 * directly, so bindHost must have set it first.
 */
package norlaren.scan.overlay;

public class ShowFrontSideTask implements Runnable {

    private final ScanViewState state;

    public ShowFrontSideTask(ScanViewState state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.instructionsPresenter.showMessage(state.instructions.frontInstructions, true);
        state.overlay.cameraOverlay.startScanAnimation();
    }
}
