package lib.scan.view.listener;

import lib.scan.result.ScanResult;

/** Told by a scan screen when a scan is done. */
public interface ScanResultListener {
    void onScanningDone(ScanResult result);
}
