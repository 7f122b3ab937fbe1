package com.qualevik.sdk.authenticator.authenticator;

import android.os.Bundle;

/**
 * Holds the keys that passed authentication together with the result extensions. Both arrays and
 * bundles are stored and returned as given, without copying.
 */
public class AuthenticationResponse {
    public String[] keys;
    public Bundle extensions;

    /**
     * Create a new AuthenticationResponse instance
     * @param keys Keys that were successfully authenticated
     * @param extensions Bundle containing the extensions
     */
    public AuthenticationResponse(String[] keys, Bundle extensions) {
        this.keys = keys;
        this.extensions = extensions;
    }

    /**
     * Get the extensions Bundle
     * @return Bundle containing the extensions
     */
    public Bundle getExtensions() {
        return extensions;
    }

    /**
     * Get the keys that have been successfully authenticated
     * @return String[] of key names
     */
    public String[] getKeys() {
        return keys;
    }
}
