package app.recognizer.callback;

/**
 * Receives the new enabled flag each time the use state changes.
 */
public interface EnabledListener {

    /**
     * Callback invoked when recognizer's use state has changed.
     *
     * @param enabled {@code true} if recognizer will be used, {@code false} otherwise.
     */
    void onEnabledChanged(boolean enabled);
}
