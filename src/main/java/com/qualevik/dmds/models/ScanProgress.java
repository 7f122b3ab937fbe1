package com.qualevik.dmds.models;

/**
 * Progress state of a scan.
 */
public enum ScanProgress {
    /**
     * Declared in scan order from not started to finished; ordinal() follows this order.
     */
    NOT_SCANNING,
    IN_PROGRESS,
    SCANNED,
    DONE;
}
