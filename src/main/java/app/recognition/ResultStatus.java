package app.recognition;

/** How a scan ended: every recognizer done, or only some of them. */
public enum ResultStatus {
    SUCCESSFUL,
    PARTIAL
}
