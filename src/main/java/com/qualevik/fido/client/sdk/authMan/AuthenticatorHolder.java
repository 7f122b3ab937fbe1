/*
 * Holds one AuthenticatorEntry2 reference typed by its entry kind.
 */
package com.qualevik.fido.client.sdk.authMan;

public class AuthenticatorHolder<T extends AuthenticatorEntry> {
    public AuthenticatorEntry2<T> authenticator;
}
