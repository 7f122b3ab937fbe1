package app.recognizer.result;

/**
 * Each value describes only the last scanned object, not earlier scans.
 */
public enum ExecutionStatus {
    /**
     * The algorithm was not performed on the last scanned object.
     */
    NotPerformed,
    /**
     * The algorithm failed to be executed on the last scanned object.
     */
    Failed,
    /**
     * The algorithm was successfully executed on the last scanned object.
     */
    Success;
}
