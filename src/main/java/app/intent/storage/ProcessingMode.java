/*
 * Names three processing modes; no mode carries fields or behaviour.
 */
package app.intent.storage;

public enum ProcessingMode {
    STANDARD, OPTIMISED, PERSISTED_OPTIMISED
}
