/*
 * Passes each points detection to the presenter's overlayPresenter, which draws it; bindHost
 * registers a new instance on each bind as the metadata points callback.
 */
package norlaren.scan;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

import app.scan.metadata.detection.points.PointsDetectionCallback;

public class DisplayablePointsListener implements PointsDetectionCallback {

    public final CardScanPresenter presenter;

    public DisplayablePointsListener(CardScanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPointsDetection(DisplayablePointsDetection detectionResult) {
        presenter.overlayPresenter.showPoints(detectionResult);
    }

}
