/*
 * Checked exception carrying only a message; it adds no fields or behaviour to Exception.
 */
package com.qualevik.sdk.authenticator.exception;

/**
 * An ADoS authenticator was asked for a fragment or controller without the ADoS mode (register
 * or authenticate) being given.
 */
public class AdosModeNotProvidedException extends Exception {

    public AdosModeNotProvidedException(String message) {
        super(message);
    }
}
