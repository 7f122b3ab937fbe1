/*
 * Declaration order fixes the ordinals: SUCCESSFUL 0, PARTIAL 1, UNSUCCESSFUL 2.
 */
package app.recognition;

/** How a scan ended: every recognizer done, only some of them, or none. */
public enum ResultStatus {
    SUCCESSFUL,
    PARTIAL,
    UNSUCCESSFUL
}
