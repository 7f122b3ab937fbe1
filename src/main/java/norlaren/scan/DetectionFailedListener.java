/*
 * Clears the points drawn by the presenter's overlay each time detection fails, so points from an
 * earlier frame are not left on screen.
 */
package norlaren.scan;

import app.scan.metadata.detection.DetectionFailedCallback;

public class DetectionFailedListener implements DetectionFailedCallback {

    public final CardScanPresenter presenter;

    public DetectionFailedListener(CardScanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDetectionFailed() {
        presenter.overlayPresenter.clear();
    }

}
