package com.qualevik.fido.client.sdk.exts;

/**
 * Completion of extension generation.
 */
public interface ExtensionResult {

    /**
     * @param exception null when the extensions were generated, else the failure.
     */
    void onResult(Exception exception);
}
