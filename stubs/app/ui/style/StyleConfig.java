package app.ui.style;

/**
 * Stand-in for the recognition SDK's overlay style configuration; the tree only holds a reference
 * to it (in app.scan.camera.config.ScanConfig) and reads none of its members.
 */
public class StyleConfig {
}
