/*
 * Bundles the callbacks a plain authentication needs: authenticator and account choice,
 * transaction display and the result.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafAuthenticationCallback
    extends IChooseAuthenticator, IExternalUafAuthenticationCallback, IChooseAccount, IDisplayTransaction {
}
