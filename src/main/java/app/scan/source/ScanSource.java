/*
 * A single-value enum, so every scan reports this same source.
 */
package app.scan.source;

/** Which screen a scan was started from. */
public enum ScanSource {
    DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY
}
