package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHolder;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;

/**
 * A result from an authentication request against a single authenticator.
 *
 */
public class AuthenticationResult<T extends AuthenticatorEntry> extends AuthenticatorHolder<T>  {

    /**
     * The authentication result assertion.
     */
    public AuthenticatorSignAssertion assertion;
}
