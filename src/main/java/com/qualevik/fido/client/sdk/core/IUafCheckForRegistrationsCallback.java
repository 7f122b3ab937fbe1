/*
 * Result of a registration check: the registered authenticators, or a failure code and message.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

public interface IUafCheckForRegistrationsCallback {

    void onUafCheckForRegistrationsComplete(AuthenticatorReg[] authenticators);

    void onUafCheckForRegistrationsFailed(int code, String message);
}
