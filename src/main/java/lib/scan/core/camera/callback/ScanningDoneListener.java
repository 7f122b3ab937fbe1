package lib.scan.core.camera.callback;

import lib.scan.result.ScanResult;

/** Told by the scan screen's camera when a scan is done. */
public interface ScanningDoneListener {
    void onScanningDone(ScanResult result);
}
