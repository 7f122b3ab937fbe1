package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Auxilliary class used by the SDK to transport information about a backup authenticator
 */
public class BackupAuthenticatorInfo {

    /**
     * Public field that the accessors below read and write directly, so callers can bypass them.
     */
    public Authenticator authenticator;

    /**
     * @return authenticator info
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }
}
