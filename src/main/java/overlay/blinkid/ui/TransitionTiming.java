/*
 * Selects how setState shows a new instruction: IMMEDIATE passes true to showMessage, DELAYED
 * passes false.
 */
package overlay.blinkid.ui;

public enum TransitionTiming {
    IMMEDIATE,
    DELAYED
}
