package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHolder;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;

/**
 * Holds the data of one authenticator during registration.
 */

public class RegistrationItem<T extends AuthenticatorEntry> extends AuthenticatorHolder<T> {

    //Local data used for this sub-process
    public String uafMessage;
    /**
     * Per-item state filled in during registration; each item holds its own assertion, which the
     * signing step reads through the current entry.
     */
    public byte[] rawData;
    public AuthenticatorRegistrationAssertion registrationAssertion;
}
