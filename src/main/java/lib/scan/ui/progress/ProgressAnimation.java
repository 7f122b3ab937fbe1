/*
 * Enum with the single choice ANIMATED_DOTS and no behaviour of its own.
 */
package lib.scan.ui.progress;

/** How a scan overlay shows the points found while a document is read. */
public enum ProgressAnimation {
    ANIMATED_DOTS
}
