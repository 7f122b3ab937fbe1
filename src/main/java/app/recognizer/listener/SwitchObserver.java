package app.recognizer.listener;

/**
 * Receives the recognizer itself, so the observer can call setEnabled on it.
 */
public interface SwitchObserver {

    /**
     * Callback invoked with the switchable recognizer.
     *
     * @param recognizer Switchable recognizer.
     */
    void onSwitchInvoked(Switchable recognizer);
}
