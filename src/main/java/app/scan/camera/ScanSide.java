/*
 * Marks which side of a two-sided document is being scanned.
 */
package app.scan.camera;

public enum ScanSide {
    FIRST_SIDE,
    SECOND_SIDE
}
