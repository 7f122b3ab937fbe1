package norlaren.scan;

/**
 * Holds the view state of a card scan overlay.
 */
public interface ScanContext {
}
