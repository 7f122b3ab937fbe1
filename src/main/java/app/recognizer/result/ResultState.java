package app.recognizer.result;

/**
 * Validity only has meaning where a check applies; getStatus shows whether one ran.
 */
public interface ResultState {

    /**
     * Validity of given algorithm check, if applicable.
     *
     * @return Validity of given algorithm check, if applicable.
     */
    boolean isValid();

    /**
     * Returns the execution status of current algorithm.
     *
     * @return Returns the execution status of current algorithm.
     *
     * @see ExecutionStatus
     */
    ExecutionStatus getStatus();

    /** Whether the document's other side is still to be scanned. */
    boolean needsSecondSide();
}
