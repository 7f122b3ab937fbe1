package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Entry in an authenticator manager's registry, holding the UAF authenticator description.
 */
public class AuthenticatorEntry {

    public AuthenticatorEntry(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    /**
     * Public and mutable; the getter returns the same reference.
     */
    public Authenticator authenticator;

    /**
     * Return the authenticator held by this authenticator entry.
     *
     * @return The authenticator description
     */
    public Authenticator getAuthenticator() {
        return authenticator;
    }
}
