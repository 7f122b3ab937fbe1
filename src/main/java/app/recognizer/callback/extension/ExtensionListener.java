package app.recognizer.callback.extension;

/**
 * Receives the complete new set of factors, not a change from the old ones.
 */
public interface ExtensionListener {

    /**
     * Callback invoked when recognizer's factors have changed.
     *
     * @param factors New set of factors.
     */
    void onExtensionChanged(ExtensionFactors factors);
}
