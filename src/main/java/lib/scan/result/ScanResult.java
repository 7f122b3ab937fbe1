package lib.scan.result;

/** How a scan ended, as the scan screen reports it. */
public enum ScanResult {
    SUCCESSFUL
}
