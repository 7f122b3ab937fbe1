package app.recognizer.result;

/**
 * Gives the recognizer's current state; ResultState pairs validity with execution status.
 */
public interface ResultSource {

    /**
     * Returns state of recognizer.
     *
     * @return Current state of recognizer.
     */
    ResultState getState();
}
