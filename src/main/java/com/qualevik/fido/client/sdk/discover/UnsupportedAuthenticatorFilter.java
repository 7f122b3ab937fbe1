/*
 * Returns the registered authenticators whose AAID is not in a list supplied by the caller, but
 * only after checking that the SDK state is locked. A null list is treated as empty, so every
 * registered authenticator is then returned.
 */
package com.qualevik.fido.client.sdk.discover;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;

public class UnsupportedAuthenticatorFilter implements UnsupportedAuthenticatorChecker {

    @Override
    public Authenticator[] checkForUnsupportedAuthenticators(String[] supportedAaids) {

        if (!SdkState.getInstance().isLocked()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        if (supportedAaids == null) {
            supportedAaids = new String[0];
        }

        ArrayList<Authenticator> unsupportedAuthenticators = new ArrayList<Authenticator>();
        
        // Each call builds a new array from the registry, and a null result leaves the returned
        // array empty.
        if (AuthenticatorRegistry.getInstance().toAuthenticatorArray() != null) {
        	
            for (Authenticator authenticator : AuthenticatorRegistry.getInstance().toAuthenticatorArray()) {
                if (!containsAaid(authenticator, supportedAaids)) {
                    unsupportedAuthenticators.add(authenticator);
                }
            }
        }
        return unsupportedAuthenticators.toArray(new Authenticator[unsupportedAuthenticators.size()]);
    }

    /**
     * Uses a linear, case-sensitive exact match; a supported list of "X" does not match an
     * authenticator whose AAID is "x".
     */
    private boolean containsAaid(Authenticator a, String[] supportedAaids) {
        boolean found = false;
        for (String aaid : supportedAaids) {
            if (a.getAaid().equals(aaid)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
