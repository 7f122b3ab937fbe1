/*
 * Answer to chooseAuthenticator: one set, a narrowed list of sets, or a failure message.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

public interface IChooseAuthenticatorCallback {

    /**
     * A single set of authenticators that was picked.
     */
    void onChooseAuthenticatorComplete(Authenticator[] authenticators);

    /**
     * Restricts the choice to the given authenticator sets.
     */
    void onChooseAuthenticatorComplete(Authenticator[][] authenticatorSets);

    void onChooseAuthenticatorFailed(String message);
}
