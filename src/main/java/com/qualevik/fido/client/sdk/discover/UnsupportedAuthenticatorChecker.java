/*
 * Compares the available authenticators with a list of supported AAIDs and returns those left
 * over.
 */
package com.qualevik.fido.client.sdk.discover;

import com.qualevik.fido.client.sdk.model.Authenticator;

public interface UnsupportedAuthenticatorChecker {

    /**
     * @return the available authenticators whose AAIDs are not among the supported ones.
     */
    Authenticator[] checkForUnsupportedAuthenticators(String[] supportedAaids);
}
