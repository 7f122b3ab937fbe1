/*
 * One callback that a scan screen calls with the final ResultStatus.
 */
package lib.scan.view.listener;

import app.recognition.ResultStatus;

/** Told by a scan screen when a scan is done. */
public interface ScanResultListener {
    void onScanningDone(ResultStatus result);
}
