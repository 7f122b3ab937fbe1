/*
 * One callback that receives the ResultStatus when a scan ends.
 */
package lib.scan.core.camera.callback;

import app.recognition.ResultStatus;

/** Told by the scan screen's camera when a scan is done. */
public interface ScanningDoneListener {
    void onScanningDone(ResultStatus result);
}
