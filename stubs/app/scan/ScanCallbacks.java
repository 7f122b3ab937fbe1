package app.scan;

/**
 * Stand-in for the recognition SDK's scan fragment callbacks: what a scan fragment's controller
 * hands to it (the controller overrides none of them).
 */
public interface ScanCallbacks {
}
