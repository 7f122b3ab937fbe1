package app.scan.camera.components.settings;

/**
 * Stand-in for the recognition SDK's scan screen options type; the tree only holds a reference to it
 * (in app.scan.camera.config.ScanConfig) and reads none of its members.
 */
public class ScanOptions {
}
