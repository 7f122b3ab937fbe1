/*
 * A generic holder of two public fields. The type parameter keeps the concrete AuthenticatorEntry
 * subtype, so getAuthenticator needs no cast.
 */
package com.qualevik.fido.client.sdk.authMan;

/**
 * Pairs an authenticator entry with the host that manages it, so callers can route an operation
 * back to the right manager.
 */
public class AuthenticatorEntry2<T extends AuthenticatorEntry> {

    /**
     * Public and mutable, so it can also be changed without going through setManager.
     */
    public AuthenticatorHost manager;
    public T authenticator;

    /**
     * Both values are stored as given; neither is checked for null.
     */
    public AuthenticatorEntry2(AuthenticatorHost manager, T authenticator) {
        this.manager = manager;
        this.authenticator = authenticator;
    }

    /**
     * Returns the held authenticator.
     * @return The authenticator.
     */
    public T getAuthenticator() {
        return authenticator;
    }

    public AuthenticatorHost getManager() {
        return manager;
    }

    /**
     * The manager can be replaced after construction; the held authenticator cannot be replaced
     * through a setter.
     */
    public void setManager(AuthenticatorHost manager) {
        this.manager = manager;
    }

}
