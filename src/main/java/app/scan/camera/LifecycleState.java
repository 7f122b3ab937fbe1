/*
 * Lifecycle stages, ordered from DESTROYED to RESUMED, that a scan controller checks.
 */
package app.scan.camera;

public enum LifecycleState {
    DESTROYED,
    CREATED,
    STARTED,
    RESUMED
}
